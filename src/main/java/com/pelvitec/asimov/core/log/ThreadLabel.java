package com.pelvitec.asimov.core.log;

/**
 * Per-thread label with a prefix built lazily; for example, label "worker" gives "worker: ".
 */
class ThreadLabel {
	private String label = null;
	private String prefix = null;
	
	public ThreadLabel(String label) {
		this.label = label;
	}

	public String swapLabel(String label) {
		String previous = this.label;
		this.label = label;
		// Drops the cached prefix so that getPrefix rebuilds it from the new label.
		prefix = null;
		return previous;
	}

	public String getLabel() {
		return label;
	}

	public String getPrefix() {
		// If the current label is null, the prefix stays null as well, so no "null: " prefix is built.
		if ((null == prefix) && (null != label)) {
			prefix = label + ": ";
		}
		return prefix;
	}
}
