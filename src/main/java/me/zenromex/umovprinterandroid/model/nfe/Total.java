/*
 * Totals of an NFe, of which only the ICMSTot element is read.
 */
package me.zenromex.umovprinterandroid.model.nfe;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@SuppressWarnings("unused")
public class Total {
	@XStreamAlias("ICMSTot")
	private ICMSTot icmsTot;

	public ICMSTot getIcmsTot() {
		return icmsTot;
	}
}
