package billing;

/** A product's title, name and price, as the price listeners get them. */
public class ProductItem {
    public final String title;
    public final String name;
    public final String formattedPrice;
    public final Double price;
    public final String currencyCode;

    public ProductItem(String title, String name, String formattedPrice, Double price, String currencyCode) {
        this.title = title;
        this.name = name;
        this.formattedPrice = formattedPrice;
        this.price = price;
        this.currencyCode = currencyCode;
    }
}
