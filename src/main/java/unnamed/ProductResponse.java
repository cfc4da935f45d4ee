package unnamed;

/** The server's answer to DisplayProductInfo; productInfo is null for an unknown product. */
public class ProductResponse {
	private ProductInfo productInfo;

	public ProductInfo getProductInfo() {
		return productInfo;
	}

	public static class ProductInfo {
		private String title, html;

		public String getTitle() {
			return title;
		}

		public String getHtml() {
			return html;
		}
	}
}
