package com.lanroto.utils;

/**
 * A stack of primitive ints.
 */
public class IntegerStack {

	private int[] items;
	private int size = 0;

	public IntegerStack(int initialCapacity) {
		items = new int[Math.max(initialCapacity, 1)];
	}

	public void push(int value) {
		if(size == items.length) {
			int[] bigger = new int[items.length * 2];
			System.arraycopy(items, 0, bigger, 0, size);
			items = bigger;
		}
		items[size++] = value;
	}

	/**
	 * Removes and returns the top value.
	 * @throws java.util.EmptyStackException if the stack is empty.
	 */
	public int pop() {
		int value = peek();
		size--;
		return value;
	}

	/**
	 * Returns the top value without removing it.
	 * @throws java.util.EmptyStackException if the stack is empty.
	 */
	public int peek() {
		if(size == 0) throw new java.util.EmptyStackException();
		return items[size - 1];
	}
}
