/*
 * Serializable bean holding an integer count and three independent boolean flags, each read and
 * written only through its own getter and setter.
 */
package lanreren.isignplus;

import java.io.Serializable;

public class ISignplusAgent implements Serializable{
	/**
	 * A fixed UID lets serialized instances still deserialize after compatible changes to the
	 * class.
	 */
	private static final long serialVersionUID = -7015404445350294140L;
	private int count;
	private boolean csAgent;
	private boolean notesAgent;
	private boolean sapAgent;
	
	public int getCount() {
		return count;
	}
	/**
	 * Stores the value as given, with no range check, so zero or negative counts are kept.
	 */
	public void setCount(int count) {
		this.count = count;
	}
	public boolean isCsAgent() {
		return csAgent;
	}
	public void setCsAgent(boolean csAgent) {
		this.csAgent = csAgent;
	}
	public boolean isNotesAgent() {
		return notesAgent;
	}
	public void setNotesAgent(boolean notesAgent) {
		this.notesAgent = notesAgent;
	}
	public boolean isSapAgent() {
		return sapAgent;
	}
	public void setSapAgent(boolean sapAgent) {
		this.sapAgent = sapAgent;
	}
}
