/*
 * Turns a context XML string into an InputContext object graph using XStream. Each call builds a
 * new XStream, registers element aliases for the context, event, service location, schedule,
 * history and agent types, and then deserializes the string in a single pass.
 */
package me.zenromex.umovprinterandroid.parser;

import com.thoughtworks.xstream.XStream;

import java.util.List;

import me.zenromex.umovprinterandroid.model.ActivityHistorical;
import me.zenromex.umovprinterandroid.model.ActivityHistoryItem;
import me.zenromex.umovprinterandroid.model.Agent;
import me.zenromex.umovprinterandroid.model.Event;
import me.zenromex.umovprinterandroid.model.InputContext;
import me.zenromex.umovprinterandroid.model.Schedule;
import me.zenromex.umovprinterandroid.model.ServiceLocal;

public class ContextParser {

    public static InputContext parserECA(String xml) {
	XStream xstream = new XStream();
	// Elements with no matching field are skipped instead of raising an error, so extra data in
	// the input is dropped silently.
	xstream.ignoreUnknownElements();
	xstream.alias("context", InputContext.class);
	xstream.alias("event", Event.class);
	xstream.alias("serviceLocal", ServiceLocal.class);
	xstream.alias("schedule", Schedule.class);
	// The historicals element is read as a List. Its children are resolved through the aliases
	// that follow.
	xstream.alias("historicals", List.class);
	xstream.alias("activityHistorical", ActivityHistorical.class);
	xstream.alias("agent", Agent.class);
	xstream.alias("activityHistoryItem", ActivityHistoryItem.class);

	// The cast throws ClassCastException if the root element maps to a type other than
	// InputContext. Malformed XML makes XStream throw an unchecked exception.
	return (InputContext) xstream.fromXML(xml);

    }

}
