/*
 * Holds the products total from the vProd element as raw text; XStream fills it through the field
 * alias, and nothing here parses it.
 */
package me.zenromex.umovprinterandroid.model.nfe;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@SuppressWarnings("unused")
public class ICMSTot {
	@XStreamAlias("vProd")
	private String productsTotalValue;


	public String getProductsTotalValue() {
		return productsTotalValue;
	}

	public void setProductsTotalValue(String productsTotalValue) {
		this.productsTotalValue = productsTotalValue;
	}


}
