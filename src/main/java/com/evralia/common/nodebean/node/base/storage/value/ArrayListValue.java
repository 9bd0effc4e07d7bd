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
     * expression. Trailing empty items are dropped by String.split, so "a#,##,#" gives [a]; an
     * empty text gives an empty list.
     */
    public static List<String> strToList(String text,String seperator)
    {
    	List<String> data = new ArrayList<String>();
    	if ( text.length() == 0 )
    		return data;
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

	// Equal when both lists hold the same items in the same order.
	@Override
	public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof ArrayListValue) {
        	ArrayListValue other = (ArrayListValue) obj;
            return _data.equals(other.get_data());
           
        }
        return false;
    }

    @Override
    public int hashCode() {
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
