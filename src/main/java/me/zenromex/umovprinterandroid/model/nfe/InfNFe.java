/*
 * The body of an NFe, read from its infNFe element. Identification, emitter, receiver and total
 * come from child elements of that name, while Id is read as an attribute of infNFe itself.
 */
package me.zenromex.umovprinterandroid.model.nfe;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.List;

@SuppressWarnings("unused")
public class InfNFe {
	@XStreamAsAttribute
	@XStreamAlias("Id")
	private String id;

	@XStreamAlias("ide")
	private Identification identification;

	@XStreamAlias("emit")
	private Emitter emitter;

	@XStreamAlias("dest")
	private Receiver receiver;

	/**
	 * XStreamImplicit collects the det elements that sit directly under infNFe, with no wrapper
	 * element, into this list.
	 */
	@XStreamImplicit(itemFieldName = "det")
	private List<DetailOfProduct> detailsOfProducts;

	@XStreamAlias("total")
	private Total total;

	public String getId() {
		return id;
	}

	public Identification getIdentification() {
		return identification;
	}

	public Emitter getEmitter() {
		return emitter;
	}

	public Receiver getReceiver() {
		return receiver;
	}

	public List<DetailOfProduct> getDetailsOfProducts() {
		return detailsOfProducts;
	}

	public Total getTotal() {
		return total;
	}
}
