/*
 * The NFe's receiver, read from dest: CNPJ, xNome and IE map to cnpj, name and stateRegistration,
 * and enderDest becomes an Address.
 */
package me.zenromex.umovprinterandroid.model.nfe;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@SuppressWarnings("unused")
public class Receiver {
	@XStreamAlias("CNPJ")
	private String cnpj;

	@XStreamAlias("xNome")
	private String name;

	@XStreamAlias("enderDest")
	private Address address;

	@XStreamAlias("IE")
	private String stateRegistration;

	public String getCnpj() {
		return cnpj;
	}

	public String getName() {
		return name;
	}

	public Address getAddress() {
		return address;
	}

	public String getStateRegistration() {
		return stateRegistration;
	}
}
