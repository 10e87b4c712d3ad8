/*
 * Root NFe element, whose infNFe child holds everything the model reads.
 */
package me.zenromex.umovprinterandroid.model.nfe;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@SuppressWarnings("unused")
public class NFe {
	@XStreamAlias("infNFe")
	private InfNFe infNFe;

	public InfNFe getInfNFe() {
		return infNFe;
	}
}
