package me.zenromex.umovprinterandroid.util;

import com.thoughtworks.xstream.XStream;

import me.zenromex.umovprinterandroid.model.nfe.NFe;
import me.zenromex.umovprinterandroid.model.nfe.NfeProc;

public class NFeParser {

    /**
     * Reads an nfeProc XML and returns its NFe. Elements that the model lacks are passed over.
     */
    public NFe deserializeNFe(String xml) {
	XStream xstream = new XStream();
	xstream.ignoreUnknownElements();
	xstream.processAnnotations(NfeProc.class);

	NfeProc nfeProc = (NfeProc) xstream.fromXML(xml);

	return nfeProc.getNFe();

    }

}
