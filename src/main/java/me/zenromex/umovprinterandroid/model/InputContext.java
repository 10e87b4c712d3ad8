/*
 * The collected data the printer drivers read. Event and agent feed the header, schedule the date
 * line, service local the location lines, and historicals the body. Each null part leaves its
 * lines out.
 */
package me.zenromex.umovprinterandroid.model;

import java.util.List;

public class InputContext {
	private Event event;
	private Agent agent;
	private Schedule schedule;
	private ServiceLocal serviceLocal;
	private List<ActivityHistorical> historicals;

	public Event getEvent() {
		return event;
	}

	public Agent getAgent() {
		return agent;
	}

	public Schedule getSchedule() {
		return schedule;
	}

	public ServiceLocal getServiceLocal() {
		return serviceLocal;
	}

	public List<ActivityHistorical> getHistoricals() {
		return historicals;
	}
}
