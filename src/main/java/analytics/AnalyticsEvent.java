/*
 * Enumerates analytics events, each with the label string that toString returns.
 */
package analytics;

public enum AnalyticsEvent
{
    CLICK("click"),
    INVITATION_ACCEPTED("invitationAccept");

    public String label;

    AnalyticsEvent(String label)
    {
        this.label = label;
    }

    @Override
    public String toString()
    {
        return label;
    }
}
