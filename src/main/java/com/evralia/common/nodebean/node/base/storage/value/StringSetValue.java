package com.evralia.common.nodebean.node.base.storage.value;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Objects;
import java.util.Set;

/**
 * Value holding a set of strings, stored as one text joined by ArrayListValue.SPERATOR; the Set
 * twin of ArrayListValue.
 */
public class StringSetValue extends BaseValue {
	public static final int TYPE = 0x1111;
	/**
	 * Not final, and null when the Set constructor gets null, which makes the value empty.
	 */
	private Set<String> _data;

    public StringSetValue(String text) {
        super(TYPE);
        _data = strToSet(text,null);
    }

    /**
     * Keeps the given set itself, so later changes by the caller show in this value.
     */
    public StringSetValue(Set<String> data) {
        super(TYPE);
        _data = data;
    }

    /**
     * Splits as ArrayListValue.strToList does, keeping the first of repeated items; an empty text
     * gives an empty set.
     */
    public static Set<String> strToSet(String text,String seperator)
    {
    	// A LinkedHashSet keeps first-seen order, so items a, b, a give [a, b] and join back as a
    	// then b.
    	return new LinkedHashSet<String>(ArrayListValue.strToList(text,seperator));
    }

    public static String setToStr(Set<String> data,String seperator)
    {
    	// Items are joined in the set's iteration order, which for a set given by the caller may
    	// differ from insertion order.
    	return ArrayListValue.listToStr(new ArrayList<String>(data),seperator);
    }

    public Set<String> get_data()
	{
		// The live set, not a copy.
		return _data;
	}

	@Override
	public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof StringSetValue) {
        	StringSetValue other = (StringSetValue) obj;
        	// Set equality ignores order, so two equal values may still give their items in
        	// different order.
        	return Objects.equals(_data, other._data);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(_data);
    }

    @Override
    protected String getInternalString() throws IllegalValueException {
        if (_data != null) {
            return setToStr(_data,null);
        }
        throw new IllegalValueException("empty value");
    }
}
