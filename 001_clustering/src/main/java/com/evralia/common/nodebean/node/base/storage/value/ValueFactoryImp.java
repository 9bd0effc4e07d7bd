package com.evralia.common.nodebean.node.base.storage.value;

import com.evralia.common.exception.GLException;
import com.evralia.common.nodebean.node.base.storage.node.Node;
import com.evralia.common.util.dataformat.CalendarFormat;
import com.evralia.common.util.dataformat.ISO8601;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Set;

public class ValueFactoryImp implements ValueFactory {

	/**
	 * The value factory to create <code>Value</code> instances.
	 */
	private static final ValueFactory valueFactory = new ValueFactoryImp();

	/**
	 * This class can be subclassed by applications
	 */
	protected ValueFactoryImp() {
	}

	/**
	 * Returns the shared factory instance.
	 * @return the value factory
	 */
	public static ValueFactory getInstance() {
		return valueFactory;
	}

	/**
	 * {@inheritDoc}
	 */
	public Value createValue(boolean value) {
		return new BooleanValue(value);
	}

	/**
	 * {@inheritDoc}
	 */
	public Value createValue(Calendar value) {
		return new DateValue(value);
	}

	/**
	 * {@inheritDoc}
	 */
	public Value createValue(double value) {
		return new DoubleValue(value);
	}

	/**
	 * {@inheritDoc}
	 */
	public Value createValue(InputStream value) {
		return new BinaryValue(value);
	}

	/**
	 * {@inheritDoc}
	 */
	public Value createValue(long value) {
		return new LongValue(value);
	}

	/**
	 * {@inheritDoc}
	 */
	public Value createValue(Node value) throws IllegalValueException {
		return new ReferenceValue(value);
	}

	/**
	 * {@inheritDoc}
	 */
	public Value createValue(String value) {
		return new StringValue(value);
	}

	/**
	 * Creates a value from its string form; the type is either a numeric
	 * type constant or a type name.
	 */
	public static Value createValue(String value, String type)throws IllegalValueException {
		// Falls back to type 1 only in name; when type is not a number, the result of
		// PropertyType.valueFromName always replaces it.
		int itype=1;//STRING
		try{
			itype=Integer.parseInt(type);
		}catch(NumberFormatException e){
			itype=PropertyType.valueFromName(type);
		}
		// An unknown type constant reaches the default branch below and throws
		// IllegalArgumentException, not IllegalValueException.
		return createValue(value, itype);
	}

	/**
	 * Creates a value of the given type constant from its string form.
	 */
	public static Value createValue(String value, int type)throws IllegalValueException {
		Value val;
		switch (type) {
		case 1://STRING
			val = new StringValue(value);			
			break;
		case 2://BINARY
			val = new BinaryValue(value);
			break;
		case 3://LONG
			val=LongValue.valueOf(value);
			break;
		case 4://DOUBLE
			val = DoubleValue.valueOf(value);
			break;
		case 5://DATE
			// A date string is tried first. Only if that fails is the text read as milliseconds
			// since the epoch, so "1000" gives a date one second after the epoch in the default
			// time zone.
			try{
				val=DateValue.valueOf(value);
			}catch(IllegalValueException exception){
				// not a date string: try it as milliseconds since the epoch
				try{
					long longtime=Long.valueOf(value);
					Calendar cal = Calendar.getInstance();
					cal.setTimeInMillis(longtime);
					val=new DateValue(cal);
				}catch(NumberFormatException ex){
					// Both parse failures surface as IllegalValueException, so callers see one
					// exception type for bad DATE input.
					throw new IllegalValueException(ex.getMessage());
				}
			}
			break;
		case 6://BOOLEAN
			val=BooleanValue.valueOf(value);
			break;
		case 7://NAME
			val = NameValue.valueOf(value);
			break;
		case 8://PATH
			val = PathValue.valueOf(value);
			break;
		case 9://REFERENCE
			val = ReferenceValue.valueOf(value);
			break;
		case 10://URI
			val = HTTPLinkValue.valueOf(value);
			break;
		case 11://INTEGER
			val = IntegerValue.valueOf(value);
			break;
		case 13://FLOAT
			val = FloatValue.valueOf(value);
			break;
		case 4097://LISTVALUE
			val =  new ArrayListValue(value);
			break;
		case 4369://SETVALUE
			val =  new StringSetValue(value);
			break;
		default:
			throw new IllegalArgumentException("Invalid type constant: " + type);
		}
		return val;
	}
	
	public static Value genValue(Object node, String fieldName){
		try{
			Class c=node.getClass();
			Field field=null; 
				try{
					// A declared field of any visibility on the class itself is found first;
					// otherwise getField searches public fields, including inherited ones.
					field = c.getDeclaredField(fieldName);
				}catch(NoSuchFieldException e){
					field = c.getField(fieldName);
				}
			// Needed so non-public fields can be read by the Field overload.
			field.setAccessible(true); 
			return genValue(node,  field);
		}catch(SecurityException e){
			e.printStackTrace();
		} catch(Exception e){
			e.printStackTrace();
		}
		// Any lookup or reflection failure is printed and turned into null, so null means either
		// "no field" or "no matching value type".
		return null;
	}

	/**
	 * 解析传入对象，转换成Value。
	 * @param node
	 * @param field
	 * @return
	 */
	public static Value genValue(Object node, Field field) {
		if(field==null || node==null){
			return null;
		}
		Value value=null;
		try {
			String fieldtype=field.getType().toString();
			int type = PropertyType.valueTypeFromJavaClass(fieldtype);
			try {
				// Types without a case here, and DOUBLE or FLOAT fields holding neither Double nor
				// Float, leave value null without an error.
				switch (type) {
				case 1://STRING:
					value=new StringValue((String)field.get(node));
					break;
				case 4://DOUBLE:
					Object obj=field.get(node);
					if(obj instanceof Double){
						value=new DoubleValue(((Double)obj).doubleValue());
					}else if(obj instanceof Float){
						value=new DoubleValue(((Float)obj).doubleValue());
					}
					break;
				case 5://DATE:
					value=new DateValue((Calendar)field.get(node));
					break;
				case 6://BOOLEAN:
					// A null Boolean or Integer wrapper throws NullPointerException on unboxing;
					// it is caught below and the method returns null.
					value=new BooleanValue(((Boolean)field.get(node)).booleanValue());
					break;
				case 11:/*INTEGER*/
					value=new IntegerValue(((Integer)field.get(node)).intValue());
					break;
				case 12:/*TIME*/
					Date date=(Date)field.get(node);
					Calendar cal = Calendar.getInstance();
					// A null Date makes setTime throw; this is caught and null is returned.
					cal.setTime(date);
					value=new DateValue(cal);
					break;
				case 13:/*FLOAT*/
					Object objf=field.get(node);
					if(objf instanceof Double){
						// A Double stored in a FLOAT field is narrowed by FloatValue's double
						// constructor; no range check is made here.
						value=new FloatValue(((Double)objf).doubleValue());
					}else if(objf instanceof Float){
						value=new FloatValue(((Float)objf).floatValue());
					}
					break;
				case 4097:/*LISTVALUE*/
					value=new ArrayListValue((List)field.get(node));
					break;
				case 4369:/*SETVALUE*/
					value=new StringSetValue((Set)field.get(node));
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return value;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 
	 * @param node
	 * @param field
	 * @param value
	 * @return
	 */
	public static boolean setField(Object node,Field field,Value value){
		// Makes private fields writable; the change stays on this Field object.
		field.setAccessible(true); 
		String fieldtype=field.getType().toString();
		int type = PropertyType.valueTypeFromJavaClass(fieldtype);
		try {
			// Types without a case are skipped and still return true, as do LIST and SET fields
			// whose value has the wrong class.
			switch (type) {
			case 1://STRING:
				field.set(node, value.getString());
				break;
			case 4://DOUBLE:
				field.set(node, value.getDouble());
				break;
			case 5://DATE:
				field.set(node, value.getDate());
				break;
			case 6://BOOLEAN:
				field.set(node, value.getBoolean());
				break;
			case 11:/*  INTEGER  */
				field.set(node, value.getInt());
				break;
			case 12:/* TIME */
				// TIME fields hold a java.util.Date, so the stored Calendar is converted with
				// getTime.
				field.set(node, value.getDate().getTime());
				break;
			case 13:/*FLOAT*/
				// Narrowing to float can lose precision or become infinity for doubles outside
				// float range.
				field.set(node, (float)value.getDouble());
				break;
			case 4097:/*LISTVALUE*/
				if(value instanceof ArrayListValue){
					ArrayListValue v=(ArrayListValue)value;
					field.set(node, v.get_data());
				}
				break;
			case 4369:/*SETVALUE*/
				if(value instanceof StringSetValue){
					StringSetValue v=(StringSetValue)value;
					field.set(node, v.get_data());
				}
				break;
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * 通过字段的setter方法设置字段
	 * @param node
	 * @param field
	 * @param value
	 * @return
	 * @throws NoSuchMethodException
	 */
	public static Object setFieldViaSetter(Object node,
			Field field,Value value)throws NoSuchMethodException
	{
		return setFieldViaSetter(node, field.getName(), 
				field.getType().toString(), value);
	}
	
	/**
	 * 通过字段的setter方法设置字段
	 * @param node
	 * @param fieldName
	 * @param fieldtype
	 * @param value
	 * @return
	 * @throws NoSuchMethodException
	 */
	public static Object setFieldViaSetter(Object node,
			String fieldName,String fieldtype,Value value)throws NoSuchMethodException
	{
		Class c=node.getClass();
		int type = PropertyType.valueTypeFromJavaClass(fieldtype);
		try {
			switch (type) {
			case 1://STRING:
			{
				String data=null;
				Class[] parameterTypes={String.class};
				try{
					// A failed getString leaves data null, so the setter is still called with
					// null.
					data=value.getString();//on failure data stays null
				}catch(Exception e){}
				Object[] arguments={data};
				// The setter name is "set" plus the field name unchanged, so a field named "name"
				// needs a method called "setname"; the first letter is not capitalised.
				Method method=c.getMethod("set"  + fieldName, 
						parameterTypes);
				method.invoke(node, arguments);
				break;
			}
			case 4://DOUBLE:
			{
				double data=0;
				// Conversion failures for numbers and booleans return false before any setter is
				// looked up.
				try{data=value.getDouble();}catch(Exception e){e.printStackTrace();return false;}
				Class[] parameterTypes={double.class};
				Object[] arguments={data};
				Method method=c.getMethod("set"  + fieldName, 
						parameterTypes);
				method.invoke(node, arguments);
				break;
			}
			case 5://DATE:
			{
				Calendar cal=null;
				// An unreadable date is replaced by CalendarFormat.NULL_CALENDAR rather than
				// stopping the update.
				try{cal=value.getDate();}catch(Exception e){cal=CalendarFormat.NULL_CALENDAR;}
				Class[] parameterTypes={Calendar.class};
				Object[] arguments={cal};
				Method method=c.getMethod("set"  + fieldName, 
						parameterTypes);
				method.invoke(node, arguments);
				break;
			}
			case 6://BOOLEAN:
			{
				boolean data=false;
				try{data=value.getBoolean();}catch(Exception e){e.printStackTrace();return false;}
				Class[] parameterTypes={boolean.class};
				Object[] arguments={data};
				Method method=c.getMethod("set"  + fieldName, 
						parameterTypes);
				method.invoke(node, arguments);
				break;
			}
			case 11:/*INTEGER*/
			{
				int data=0;
				try{data=value.getInt();}catch(Exception e){e.printStackTrace();return false;}
				Class[] parameterTypes={int.class};
				Object[] arguments={data};
				Method method=c.getMethod("set"  + fieldName, 
						parameterTypes);
				method.invoke(node, arguments);
				break;
			}
			case 12:/*TIME*/
			{
				Calendar cal=null;
				try{cal=value.getDate();}catch(Exception e){cal=CalendarFormat.NULL_CALENDAR;}
				Class[] parameterTypes={Date.class};
				Object[] arguments={cal.getTime()};
				Method method=c.getMethod("set"  + fieldName, 
						parameterTypes);
				method.invoke(node, arguments);
				break;
			}
			case 13:/*FLOAT*/
			{
				float data=0;
				// The double is narrowed to float, so values beyond float range become infinity.
				try{data=new Float(value.getDouble());}catch(Exception e){e.printStackTrace();return false;}
				Class[] parameterTypes={float.class};
				Object[] arguments={data};
				Method method=c.getMethod("set"  + fieldName, 
						parameterTypes);
				method.invoke(node, arguments);
				break;
			}
			case 4097:/*LISTVALUE*/
					if(value instanceof ArrayListValue){
						ArrayListValue listValue=(ArrayListValue)value;
						List<String> list=listValue.get_data();
						Class[] parameterTypes={List.class};
						Object[] arguments={list};
						Method method=c.getMethod("set"  + fieldName, 
								parameterTypes);
						method.invoke(node, arguments);
					}
					else return false;
				break;
			case 4369:/*SETVALUE*/
					if(value instanceof StringSetValue){
						StringSetValue setValue=(StringSetValue)value;
						Set<String> set=setValue.get_data();
						Class[] parameterTypes={Set.class};
						Object[] arguments={set};
						Method method=c.getMethod("set"  + fieldName, 
								parameterTypes);
						method.invoke(node, arguments);
					}
					else return false;
				break;
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			return false;
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			return false;
		} catch (InvocationTargetException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	public static boolean setFieldFromStringViaSetter(Object node,
			Field field,String str)throws NoSuchMethodException
	{
		return setFieldFromStringViaSetter(node, field.getName(), 
				field.getType().toString(), str);
	}
	public static boolean setFieldFromStringViaSetter(Object node,
			String fieldName,String fieldtype,String str)throws NoSuchMethodException
	{
		Class c=node.getClass();
		int type = PropertyType.valueTypeFromJavaClass(fieldtype);
		try {
			Method method;
			switch (type) {
			case 1://STRING:
				Class[] parameterTypes={String.class};
				Object[] arguments={str};
				method=c.getMethod("set"  + fieldName, 
						parameterTypes);
				method.invoke(node, arguments);
				break;
			case 4://DOUBLE:
			{
				// NumberFormatException from parsing extends IllegalArgumentException, so
				// malformed numbers return false rather than propagate.
				Double d=Double.parseDouble(str);
				double data=d.doubleValue();
				Class[] parameterTypes1={double.class};
				Object[] arguments1={data};
				method=c.getMethod("set"  + fieldName, 
						parameterTypes1);
				method.invoke(node, arguments1);
				break;
			}
			case 5://DATE:
			case 12:/*TIME*/
			{
				// Only date strings of at most 10 characters are parsed here; a longer string has
				// no break, so it falls into the boolean case and calls a boolean setter with
				// Boolean.valueOf of the text, which is false unless the text is "true".
				str=str.trim();
				if(str.length()<=10){
					// ISO8601.parse is tried first; a null result means it did not match, and
					// CalendarFormat.getCalendar4 gets the same string as a second attempt.
					Calendar cal=ISO8601.parse(str);
					if(cal==null){
						cal=CalendarFormat.getCalendar4(str);
					}
					Class[] parameterTypes1={Calendar.class};
					Object[] arguments1={cal};
					method=c.getMethod("set"  + fieldName, 
							parameterTypes1);
					method.invoke(node, arguments1);
					break;
				}
			}
			// longer strings fall through to the boolean setter
			case 6://BOOLEAN:
			{
				boolean data=Boolean.valueOf(str);
				Class[] parameterTypes1={boolean.class};
				Object[] arguments1={data};
				method=c.getMethod("set"  + fieldName, 
						parameterTypes1);
				method.invoke(node, arguments1);
				break;
			}
			case 11:/*INTEGER*/
			{
				int data=0;
				data=Integer.parseInt(str);
				Class[] parameterTypes1={int.class};
				Object[] arguments1={data};
				method=c.getMethod("set"  + fieldName, 
						parameterTypes1);
				method.invoke(node, arguments1);
				break;
			}
			case 13:/*FLOAT*/
			{
				Float d=Float.parseFloat(str);
				float data=d.floatValue();
				Class[] parameterTypes1={float.class};
				Object[] arguments1={data};
				method=c.getMethod("set"  + fieldName, 
						parameterTypes1);
				method.invoke(node, arguments1);
				break;
			}
			case 4097:/*LISTVALUE*/
				Class[] parameterTypes1={List.class};
				// The null second argument is passed straight to ArrayListValue.strToList; the
				// separator handling is left to that method.
				List<String> list=ArrayListValue.strToList(str,null);
				Object[] arguments2={list};
				method=c.getMethod("set"  + fieldName, 
						parameterTypes1);
				method.invoke(node, arguments2);
				break;
			case 4369:/*SETVALUE*/
				Class[] parameterTypes2={Set.class};
				Set<String> list1=StringSetValue.strToSet(str,null);
				Object[] arguments3={list1};
				method=c.getMethod("set"  + fieldName, 
						parameterTypes2);
				method.invoke(node, arguments3);
				break;
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			return false;
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			return false;
		} catch (InvocationTargetException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	/** 
	 * Clones a value by re-creating it from its string form and type.
	 * 
	 * @param value the value to clone
	 * @return cloned value, or null if it can't be cloned
	 */
	public static Value cloneHelper(Value value){
		if (value == null)
			return null;
		// The copy is rebuilt from getString and the type constant, so it is only as exact as the
		// string form; types createValue rejects fail here.
		int type=value.getType();
		String valueStr=null;
		Value newValue=null;
		try {
			valueStr = value.getString();
			newValue=ValueFactoryImp.createValue(valueStr, type);
			return newValue;
		} catch (IllegalValueException e) {
			e.printStackTrace();
			return null;
		} catch (GLException e) {
			e.printStackTrace();
			return null;
		}
	}
}
