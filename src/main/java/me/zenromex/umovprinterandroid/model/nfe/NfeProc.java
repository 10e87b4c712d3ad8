/*
 * Root type that XStream maps to an nfeProc element, wrapping one nested NFe object.
 */
package me.zenromex.umovprinterandroid.model.nfe;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@SuppressWarnings("unused")
@XStreamAlias("nfeProc")
public class NfeProc {

    /**
     * This field has no alias, so XStream reads it from a child element named exactly NFe.
     */
    private NFe NFe;

	public NFe getNFe() {
		return NFe;
	}

	public void setNFe(NFe nfe) {
		this.NFe = nfe;
	}
    
}
