/*
 * One det entry of an NFe, holding the product read from its prod element.
 */
package me.zenromex.umovprinterandroid.model.nfe;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@SuppressWarnings("unused")
public class DetailOfProduct {
	@XStreamAlias("prod")
	private Product product;

	public Product getProduct() {
		return product;
	}
}
