package com.pelvitec.util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import log.Logger;

/**
 * This class implements a map using two arrays. List of keys (as Objects) with their associated values (as Objects). <br>
 * 一个Map实现，内部采用两个数组存储key和值，<br>
 * 查询时采用简单的循环遍历法
 */

public class ArrayMap implements Serializable, Cloneable
{
	private static Logger logger = Logger.getLogger("com.pelvitec.util.ArrayMap");

	//存储key数据
	protected Object[] m_keys;

	//存储值数据
	protected Object[] m_values;

	//当前map已存储的数量
	protected int 	m_count;

	/**
	 * 构造用于存储key和value的数组
	 */
	public ArrayMap()
	{
		this(10);
	}

	/**
	 * 构造用于存储key和value的数组
	 * 
	 * @param size int 要存储的key和value数量
	 */
	public ArrayMap(int size)
	{
		// A zero or negative size is raised to 10 as well.
		if (size < 10)
		{
			size = 10;
		}
		m_keys = new Object[size];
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
		for (int i = 0; i < count; ++i)
		{
			if (i != 0)
			{
				sb.append(',').append(' ');
			}
			TextAppender.appendTo(m_keys[i], sb);
			sb.append('=');
			TextAppender.appendTo(m_values[i], sb);
		}
		sb.append('}');
	}

	public Object clone()
	{
		// The copy shares the same key and value objects and is always a plain ArrayMap. A count
		// under 10 still gets 10 slots.
		ArrayMap r = new ArrayMap(m_count);
		r.putAll(this);
		return r;
	}

	/**
	 * Retrieve the value associated to a key. <br>
	 * 根据key查找value值
	 * 
	 * @param key - Object key to search the value for.
	 * @return - Object Associated value.
	 */
	public Object get(Object key)
	{
		int k = this.indexOf(key);
		return (k == -1) ? null : m_values[k];
	}

	/**
	 * Associate a key to a value. If the key already exists its value is replaced, otherwise the
	 * key and value are appended. <br>
	 * 存储key和value，key已存在时替换其值
	 * 
	 * @param key - Object Key to be added.
	 * @param value - Object Value associated to the key.
	 * @return - Object The previous value of the key, or null.
	 */
	public Object put(Object key, Object value)
	{
		Object oldValue = null;
		int k = this.indexOf(key);
		if (k != -1)
		{
			oldValue = m_values[k];
			m_values[k] = value;
		}
		else
		{
			this.ensureCapacity(1);
			m_keys[m_count] = key;
			m_values[m_count++] = value;
		}
		return oldValue;
	}

	/**
	 * 确保当前的数组存在至少size+数量的存储空间
	 * 
	 * @param size
	 */
	protected void ensureCapacity(int size)
	{
		int mapSize = m_count;
		int ensureSize = mapSize + size;
		if (ensureSize > m_keys.length)
		{
			// Growth is about 1.5 times the current count, using integer division: 10 entries give
			// 1 + 30/2 = 16 slots. A bulk add that needs more gets the exact size instead, e.g. 10
			// entries plus 25 gives 35.
			int newSize = 1 + 3 * mapSize / 2;
			if (newSize < ensureSize)
			{
				newSize = ensureSize;
			}
			Object[] newKeys = new Object[newSize];
			System.arraycopy(m_keys, 0, newKeys, 0, mapSize);
			m_keys = newKeys;

			Object[] newValues = new Object[newSize];
			System.arraycopy(m_values, 0, newValues, 0, mapSize);
			m_values = newValues;
		}
	}

	/**
	 * Returns an ArrayList containing all keys. <br>
	 * 返回当前所有的key，用一个列表返回
	 * 
	 * @return - ArrayList contains all the keys.
	 */
	public List keys()
	{
		ArrayList keys = new ArrayList();
		int count = m_count;
		for (int k = 0; k < count; ++k)
		{
			keys.add(m_keys[k]);
		}
		return keys;
	}

	/**
	 * 返回当前key的数组的下标索引
	 * 
	 * @param key Object Key to search the value for.
	 * @return -1 如果没有找到，否则=key的下标
	 * @see #get(Object)
	 */
	protected int indexOf(Object key)
	{
		// A null key is never found, so get(null) returns null. The scan runs from the last entry
		// back, so when a key occurs twice the later entry wins.
		if (key != null)
		{
			for (int k = m_count; --k >= 0;)
			{
				if (key.equals(m_keys[k]))
				{
					return k;
				}
			}
		}
		return -1;
	}

	/**
	 * 将另一个ArrayMap的所有key和value追加到当前map
	 * 
	 * @param map ArrayMap Collection of keys & values to add.
	 */
	public void putAll(ArrayMap map)
	{
		int addCount = map.m_count;
		this.ensureCapacity(addCount);
		// Entries are appended with no check for keys already present, so a key can end up stored
		// twice. ensureCapacity must run first because it may replace both arrays.
		System.arraycopy(map.m_keys, 0, m_keys, m_count, addCount);
		System.arraycopy(map.m_values, 0, m_values, m_count, addCount);
		m_count += addCount;
	}

	/**
	 * 将ArrayMap转换为普通的Map
	 * 
	 * @return Map
	 */
	public Map toHashMap()
	{
		Map map = new HashMap();
		List keys = this.keys();
		for (int i = 0; i < keys.size(); i++)
		{
			Object key = keys.get(i);
			map.put(key, this.get(key));
		}
		return map;
	}

	/**
	 * 返回基于内容的hashcode，与equals保持一致
	 */
	public int hashCode()
	{
		return toHashMap().hashCode();
	}

	/**
	 * 内容相同则相等
	 */
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if ((obj == null) || (getClass() != obj.getClass()))
			return false;
		ArrayMap other = (ArrayMap) obj;
		// Comparison goes through HashMap views, so entry order does not matter and a repeated key
		// counts once, with its last value.
		return toHashMap().equals(other.toHashMap());
	}
}
