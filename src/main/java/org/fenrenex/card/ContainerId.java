package org.fenrenex.card;

/**
 * A container named by kind and index, e.g. hand 2. Equal when name and index are equal.
 */
public class ContainerId implements HandId {

	private final String name;

	private final int index;

	public ContainerId(String name, int index) {
		this.name = name;
		this.index = index;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof ContainerId))
			return false;
		ContainerId other = (ContainerId) o;
		return index == other.index && name.equals(other.name);
	}

	@Override
	public int hashCode() {
		return name.hashCode() * 31 + index;
	}

	@Override
	public String toString() {
		return name + index;
	}
}
