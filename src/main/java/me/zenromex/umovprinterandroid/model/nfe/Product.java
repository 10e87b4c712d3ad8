/*
 * Describes one item line of a parsed document: name, commercial unit, quantity, unit value and
 * line total. XStream fills each field from its aliased element and keeps it as text, so any
 * arithmetic or formatting must convert these strings first and handle null for missing elements.
 */
package me.zenromex.umovprinterandroid.model.nfe;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@SuppressWarnings("unused")
public class Product {
	
	@XStreamAlias("xProd")
	private String name;
	
	@XStreamAlias("uCom")
	private String commercialUnity;
	
	/**
	 * The quantity stays text. Its decimal form is whatever the source wrote, such as 2.0000.
	 */
	@XStreamAlias("qCom")
	private String commercialAmount;

	@XStreamAlias("vUnCom")
	private String unitaryValue;
	
	/**
	 * The vProd alias here gives this line's total, while the same alias in ICMSTot gives the
	 * document total.
	 */
	@XStreamAlias("vProd")
	private String totalValue;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCommercialUnity() {
		return commercialUnity;
	}

	public void setCommercialUnity(String commercialUnity) {
		this.commercialUnity = commercialUnity;
	}

	public String getCommercialAmount() {
		return commercialAmount;
	}

	public void setCommercialAmount(String commercialAmount) {
		this.commercialAmount = commercialAmount;
	}

	public String getUnitaryValue() {
		return unitaryValue;
	}

	public void setUnitaryValue(String unitaryValue) {
		this.unitaryValue = unitaryValue;
	}

	public String getTotalValue() {
		return totalValue;
	}

	public void setTotalValue(String totalValue) {
		this.totalValue = totalValue;
	}
	
}
