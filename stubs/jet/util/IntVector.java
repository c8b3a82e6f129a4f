// Stand-in for the report engine's IntVector: a growable list of ints.
package jet.util;

public class IntVector {
	private int[] data = new int[8];
	private int size;

	public void add(int v) {
		if (size == data.length)
			data = java.util.Arrays.copyOf(data, size * 2);
		data[size++] = v;
	}

	public void addElement(int v) {
		add(v);
	}

	public void insertElementAt(int v, int index) {
		if (index < 0 || index > size)
			throw new ArrayIndexOutOfBoundsException(index);
		add(0);
		System.arraycopy(data, index, data, index + 1, size - 1 - index);
		data[index] = v;
	}

	public int elementAt(int index) {
		if (index < 0 || index >= size)
			throw new ArrayIndexOutOfBoundsException(index);
		return data[index];
	}

	public int size() {
		return size;
	}

	public void copyInto(int[] target) {
		System.arraycopy(data, 0, target, 0, size);
	}

	public boolean contains(int v) {
		for (int i = 0; i < size; i++)
			if (data[i] == v)
				return true;
		return false;
	}
}
