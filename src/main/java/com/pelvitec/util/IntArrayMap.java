package com.pelvitec.util;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * This class implements a map using two arrays. List of keys (as primitif int's) with their associated values (as Objects).
 */
public class IntArrayMap implements Serializable, Cloneable
{
	private static final long serialVersionUID = -3079288546162386069L;
	protected int[] m_keys;
	protected Object[] m_values;
	protected int m_count;

	public IntArrayMap()
	{
		this(10);
	}
	
	public IntArrayMap(int size)
	{
		if (size < 10) size = 10;
		m_keys = new int[size];
		m_values = new Object[size];
		m_count = 0;
	}
	
	public String toString()
	{
		StringBuffer sb = new StringBuffer(500);
		this.appendTo(sb);
		return sb.toString();
	}
	
	public void appendTo(StringBuffer sb)
	{
		sb.append('{');
		int count = m_count;
		for(int i = 0; i < count; ++i)
		{
			if (i != 0) {sb.append(',').append(' ');}
			sb.append(m_keys[i]).append('=');
			TextAppender.appendTo(m_values[i], sb);
		}
		sb.append('}');
	}

	public Object clone()
	{
		IntArrayMap r = new IntArrayMap(m_count);
		r.putAll(this);
		return(r);
	}
	
	/**
	 * Retrieve the value associated to a key.
	 * 
	 * @param key
	 *        - int key to search the value for.
	 * @return - Object Associated value.
	 * @see #put(int,Object)
	 */
	public Object get(int key)
	{
		int k = indexOf(key);
		return (k == -1) ? null : m_values[k];
	}
	
	/**
	 * Retrieve the value of a key contained in an Integer.
	 * 
	 * @param key
	 *        - int key to search the value for.
	 * @param defval - default value (used when the key doesn't exist or when was not an Integer).
	 * @return - int Associated value (or defval).
	 * @see #put(int,Object)
	 */
	public int getInt(int key, int defval)
	{
		Object v = get(key);
		// Only Integer, Short and Byte are read. A Long or any other type, a missing key, or a
		// null value all yield defval.
		if(v instanceof Integer) defval = ((Integer)v).intValue();
		else if(v instanceof Short) defval = ((Short)v).shortValue();
		else if(v instanceof Byte) defval = ((Byte)v).byteValue();
		return(defval);
	}
	
	/**
	 * Retrieve the value of a key contained in an Long or Integer.
	 * 
	 * @param key
	 *        - int key to search the value for.
	 * @param defval - default value (used when the key doesn't exist or when was not a valid Long or Integer).
	 * @return - long Associated value (or defval).
	 * @see #put(int,Object)
	 */
	public long getLong(int key, long defval)
	{
		Object v = get(key);
		// Narrower integer types widen to long; anything else, including a null value, yields
		// defval.
		if(v instanceof Long) defval = ((Long)v).longValue();
		else if(v instanceof Integer) defval = ((Integer)v).intValue();
		else if(v instanceof Short) defval = ((Short)v).shortValue();
		else if(v instanceof Byte) defval = ((Byte)v).byteValue();
		return(defval);
	}
	
	/**
	 * Associate an int key to a value. If the key already exists its value is replaced, otherwise the key is
	 * appended after the existing ones and the value is put in the corresponding case in the values array.
	 * 
	 * @param key
	 *        - int Key to be added.
	 * @param value
	 *        - Object Value associated to the key to add.
	 * @return A reference to the previous value of this association (or null if it was not affected).
	 * @see #get(int)
	 */
	public Object put(int key, Object value)
	{
		// The result is null both for a new key and for a key whose stored value was null, so it
		// cannot tell the two cases apart.
		Object oldvalue = null;
		int k = indexOf(key);
		if(k != -1) {
			oldvalue = m_values[k];
			m_values[k] = value;
		}else {
			// Growing must come before the writes at m_count. The key and value land at the same
			// index because only the second write increments m_count.
			ensureCapacity(1);
			
			m_keys[m_count] = key;
			m_values[m_count++] = value;
		}
		return oldvalue;
	}
	
	protected void ensureCapacity(int size)
	{
		int mapsize = m_count;
		int msize = mapsize + size;
		if(msize > m_keys.length) {
			// 3*mapsize is divided before 1 is added, so 7 entries grow to 11 slots, unless the
			// request needs more.
			int nsize = 3*mapsize/2 + 1;
			if(nsize < msize) nsize = msize;
			int[] nkeys = new int[nsize];
			System.arraycopy(m_keys, 0, nkeys, 0, mapsize);
			m_keys = nkeys;
			
			Object[] nvalues = new Object[nsize];
			System.arraycopy(m_values, 0, nvalues, 0, mapsize);
			m_values = nvalues;
		}
	}
	
	/**
	 * Find the index of the given key.
	 * @param key - int Key to search the value for.
	 * @return -1 if not found, otherwise the index of 'key'.
	 * @see #put(int, Object)
	 * @see #get(int)
	 */	
	protected int indexOf(int key)
	{
		int rval = -1;
		// The scan runs from the end, so after putAll has added a repeated key, get and put see
		// its last copy.
		for(int k = m_count; --k >= 0; ) {
			if(key == m_keys[k]) {
				rval = k;
				break;
			}
		}
		return(rval);
	}
	
	/**
	 * Add all associations from the given map to the current one.
	 * 
	 * @param map IntArrayMap collection of keys & values to be added.
	 */
	public void putAll(IntArrayMap map)
	{
		// Unlike put, this appends without checking for existing keys. The count is read before
		// growing, so when map is this map every entry is appended once more.
		int count = map.m_count;
		this.ensureCapacity(count);
		System.arraycopy(map.m_keys, 0, m_keys, m_count, count);
		System.arraycopy(map.m_values, 0, m_values, m_count, count);
		m_count += count;
	}

	/**
	 * Return the IntArrayMap as a plain HashMap.
	 * 
	 * @return Map
	 */
	public Map toHashMap()
	{
		Map map = new HashMap();
		
		for(int i=0; i < m_count; i++){
			int key = m_keys[i];
			// Keys become Integer objects in the result, and a repeated key maps to its last
			// value.
			map.put(new Integer(key), this.get(key));
		}
		return map;
	}

	/**
	 * Returns a hashCode for this object. Conform to the Java specification, any two objects
	 * which return true with equals must produce the same integer result.
	 */
	public int hashCode() 
	{
		return toHashMap().hashCode();
	}
	
	/**
	 * Compare this object with another one. Return true if they're the same.
	 */
	public boolean equals(Object obj)
	{
		if (this == obj) 
			return true;
		if ((obj == null) || (getClass() != obj.getClass()))
			return false;
		IntArrayMap other = (IntArrayMap)obj;
		return toHashMap().equals(other.toHashMap());
	}
}
