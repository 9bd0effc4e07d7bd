package com.evralia.common.nodebean.node.base.storage.value;

import java.util.ArrayList;
import java.util.List;

/**
 * Value holding a list of strings, stored as one text joined by SPERATOR.
 */
public class ArrayListValue extends BaseValue {
	public static final int TYPE = 0x1001;
	public static final String SPERATOR = "#,#";
	private List<String> _data = new ArrayList<String>();

    public ArrayListValue(String text) {
        super(TYPE);
        _data = strToList(text,null);
    }
    
    /**
     * Splits text on seperator, or on SPERATOR when seperator is null; the separator is a regular
     * expression. Trailing empty items are dropped by String.split, so "a#,##,#" gives [a].
     */
    public static List<String> strToList(String text,String seperator)
    {
    	List<String> data = new ArrayList<String>();
    	String[] items = null;
    	if ( seperator == null )
    		items = text.split(SPERATOR);
    	else
        	items = text.split(seperator);
    	
    	for(String item : items)
    	{
    		data.add(item);
    	}
    	return data;
    }
    
    /**
     * Joins items with seperator, or SPERATOR when null, with no separator after the last item:
     * [a, b] gives "a#,#b". An empty list gives "".
     */
    public static String listToStr(List<String> text,String seperator)
    {
    	StringBuffer sb = new StringBuffer();
    	for(int i=0;i<text.size();i++)
    	{
    		String data = text.get(i);
    		sb.append(data);
    		if ( i < text.size()-1)
    		{
    			if ( seperator == null )
    				sb.append(SPERATOR);
    			else
    				sb.append(seperator);
    		}
    	}
    	return sb.toString();
    }
    
    /**
     * Keeps the given list itself, so later changes by the caller show in this value.
     */
    public ArrayListValue(List<String> text) {
        super(TYPE);
        _data = text;
    }
        
    public List<String> get_data()
	{
		return _data;
	}

	public void set_data(List<String> _data)
	{
		this._data = _data;
	}

	// Equal when every item of this list is contained in the other list.
	@Override
	public boolean equals(Object obj) {
        // Only checks that this list is a subset of the other, so a.equals(b) can be true while
        // b.equals(a) is false, and duplicates and order are ignored.
        if (this == obj) {
            return true;
        }
        if (obj instanceof ArrayListValue) {
        	ArrayListValue other = (ArrayListValue) obj;
            for(String item : _data)
            {
            	if ( other.get_data().contains(item)==false)
            		return false;
            }
            return true;
           
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Uses the list hash, which depends on order and duplicates, so two values equal under
        // equals can hash differently.
        return _data.hashCode();
    }

    @Override
    protected String getInternalString() throws IllegalValueException {
        if (_data != null) {
            return listToStr(_data,null);
        }
        throw new IllegalValueException("empty value");
    }

  
}
