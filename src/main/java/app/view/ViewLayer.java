/*
 * Names three view layers: parent, obstruction and underlying views.
 */
package app.view;

public enum ViewLayer
{
    PARENT_VIEW,
    OBSTRUCTION_VIEW,
    UNDERLYING_VIEW
}
