/*
 * An NFe address that XStream reads from XML: each field takes the element named in its alias,
 * such as xLgr for street or xMun for city. The class has only getters, and @SuppressWarnings
 * covers fields that no code here assigns.
 */
package me.zenromex.umovprinterandroid.model.nfe;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@SuppressWarnings("unused")
public class Address {
	@XStreamAlias("xLgr")
	private String street;

	@XStreamAlias("nro")
	private String number;

	@XStreamAlias("xCpl")
	private String complement;

	@XStreamAlias("xBairro")
	private String district;

	@XStreamAlias("xMun")
	private String city;

	@XStreamAlias("UF")
	private String state;

	@XStreamAlias("CEP")
	private String cep;

	@XStreamAlias("fone")
	private String fone;

	public String getStreet() {
		return street;
	}

	public String getNumber() {
		return number;
	}

	public String getComplement() {
		return complement;
	}

	public String getDistrict() {
		return district;
	}

	public String getCity() {
		return city;
	}

	public String getState() {
		return state;
	}

	public String getCep() {
		return cep;
	}

	public String getFone() {
		return fone;
	}
}
