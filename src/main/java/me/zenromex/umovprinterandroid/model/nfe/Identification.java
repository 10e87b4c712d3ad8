/*
 * Carries a document's identification data: operation kind, series, number, issue date or
 * date-time, departure date-time and type. XStream fills each field from its aliased element, and
 * every value stays as unparsed text. Any element missing from the input leaves its field null.
 */
package me.zenromex.umovprinterandroid.model.nfe;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@SuppressWarnings("unused")
public class Identification {
	@XStreamAlias("natOp")
	private String operationKind;

	@XStreamAlias("serie")
	private String series;

	@XStreamAlias("nNF")
	private String number;

	/**
	 * The dhEmi and dEmi elements map to separate fields, so a document may fill either one, both
	 * or neither. Callers must check both for null.
	 */
	@XStreamAlias("dhEmi")
	private String dateTimeOfIssue;

	@XStreamAlias("dEmi")
	private String dateOfIssue;

	/**
	 * This is filled from dhSaiEnt and is null when that element is absent.
	 */
	@XStreamAlias("dhSaiEnt")
	private String dateTimeOfPartureForDelivery;

	/**
	 * This keeps the tpNF code exactly as read. Nothing here maps it to a meaning.
	 */
	@XStreamAlias("tpNF")
	private String type;

	
	public String getOperationKind() {
		return operationKind;
	}

	public void setOperationKind(String operationKind) {
		this.operationKind = operationKind;
	}

	public String getSeries() {
		return series;
	}

	public void setSeries(String series) {
		this.series = series;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getDateOfIssue() {
		return dateOfIssue;
	}

	public void setDateOfIssue(String dateOfIssue) {
		this.dateOfIssue = dateOfIssue;
	}

	public String getDateTimeOfIssue() {
		return dateTimeOfIssue;
	}

	public void setDateTimeOfIssue(String dateTimeOfIssue) {
		this.dateTimeOfIssue = dateTimeOfIssue;
	}

	public String getDateTimeOfPartureForDelivery() {
		return dateTimeOfPartureForDelivery;
	}

	public void setDateTimeOfPartureForDelivery(String dateTimeOfPartureForDelivery) {
		this.dateTimeOfPartureForDelivery = dateTimeOfPartureForDelivery;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
	
	
}
