/*
 * Turns Java values, strings and reflected object fields into Value objects, and writes Values or
 * raw strings back into fields. The instance createValue overloads wrap one Java value in the
 * matching Value class. The static createValue parses text for a type code or type name. genValue
 * reads a field into a Value, setField writes one directly, and the two setter helpers call a
 * public "set"+fieldName method chosen from the field's Java type through
 * PropertyType.valueTypeFromJavaClass. cloneHelper copies a Value by turning it into a string and
 * parsing that back with createValue. Most reflective failures print a stack trace and return null
 * or false instead of throwing.
 */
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
	 * One shared instance for getInstance to hand out; the constructor is protected, so code
	 * outside this package and its subclasses can only get a factory through getInstance.
	 */
	private static final ValueFactory valueFactory = new ValueFactoryImp();

	protected ValueFactoryImp() {
	}

	public static ValueFactory getInstance() {
		return valueFactory;
	}

	/**
	 * Each overload picks the Value class from the Java parameter type alone, so which class is
	 * built is fixed when the call is compiled, not at run time.
	 */
	@Override
	public Value createValue(final boolean value) {
		return new BooleanValue(value);
	}

	@Override
	public Value createValue(final Calendar value) {
		return new DateValue(value);
	}

	@Override
	public Value createValue(final double value) {
		return new DoubleValue(value);
	}

	@Override
	public Value createValue(final InputStream value) {
		return new BinaryValue(value);
	}

	@Override
	public Value createValue(final long value) {
		return new LongValue(value);
	}

	@Override
	public Value createValue(final Node value) throws IllegalValueException {
		// Unlike the other overloads, wrapping a Node can fail, and the IllegalValueException from
		// ReferenceValue reaches the caller.
		return new ReferenceValue(value);
	}

	@Override
	public Value createValue(final String value) {
		return new StringValue(value);
	}

	/**
	 * Generate a <code>Value</code> from a String. The type is given either as
	 * a number or as a type name.
	 * 
	 * @param value
	 * @param type
	 * @return the created value
	 * @throws IllegalValueException
	 */
	public static Value createValue(final String value, final String type)
			throws IllegalValueException {
		// The type is read as a number first, and only text that does not parse as an int is
		// looked up as a name, so "7" means code 7 even if some type were named "7". The starting
		// StringValue.TYPE is always replaced, either by the parse or in the catch.
		int itype = StringValue.TYPE;
		try {
			itype = Integer.parseInt(type);
		} catch (NumberFormatException e) {
			itype = PropertyType.valueFromName(type);
		}
		// A numeric type with no case in the int overload ends there as an
		// IllegalArgumentException, not an IllegalValueException.
		return createValue(value, itype);
	}

	/**
	 * Generate a <code>Value</code> of the given type constant from a String.
	 * A date may also be given as milliseconds.
	 * 
	 * @param value
	 * @param type
	 * @return the created value
	 * @throws IllegalValueException
	 */
	public static Value createValue(final String value, final int type)
			throws IllegalValueException {
		Value val = null;
		switch (type) {
			case StringValue.TYPE :
				val = new StringValue(value);
				break;
			case BinaryValue.TYPE :
				val = new BinaryValue(value);
				break;
			case LongValue.TYPE :
				val = LongValue.valueOf(value);
				break;
			case DoubleValue.TYPE :
				val = DoubleValue.valueOf(value);
				break;
			case DateValue.TYPE :
				// A date is tried in DateValue's own text format first, and only if that is
				// rejected is it read as epoch milliseconds; for example "0" becomes a Calendar at
				// the epoch in the default time zone.
				try {
					val = DateValue.valueOf(value);
				} catch (IllegalValueException e) {
					try {
						final long longtime = Long.valueOf(value);
						final Calendar cal = Calendar.getInstance();
						cal.setTimeInMillis(longtime);
						val = new DateValue(cal);
					} catch (final NumberFormatException ex) {
						// Text that is neither a DateValue format nor a whole number is reported
						// as an IllegalValueException carrying the number parser's message.
						throw new IllegalValueException(ex.getMessage());
					}
				}
				break;
			case BooleanValue.TYPE :
				val = BooleanValue.valueOf(value);
				break;
			case NameValue.TYPE :
				val = NameValue.valueOf(value);
				break;
			case PathValue.TYPE :
				val = PathValue.valueOf(value);
				break;
			case ReferenceValue.TYPE :
				val = ReferenceValue.valueOf(value);
				break;
			case HTTPLinkValue.TYPE :
				val = HTTPLinkValue.valueOf(value);
				break;
			case IntegerValue.TYPE :
				val = IntegerValue.valueOf(value);
				break;
			case FloatValue.TYPE :
				val = FloatValue.valueOf(value);
				break;
			case ArrayListValue.TYPE :
				// The list and set types are built straight from the string by their constructors
				// instead of through a valueOf method.
				val = new ArrayListValue(value);
				break;
			case StringSetValue.TYPE :
				val = new StringSetValue(value);
				break;
			default :
				// Unknown type codes are a caller error and fail with an unchecked exception,
				// which callers catching only IllegalValueException will not intercept.
				throw new IllegalArgumentException(
						"Invalid type constant: " + type);
		}
		return val;
	}

	public static Value genValue(final Object node, final String fieldName) {
		try {
			final Class clazz = node.getClass();
			Field field = null;
			// The class's own declared fields are searched first (any access, but not inherited),
			// then public fields, which include inherited ones; if neither finds the name, the
			// exception is caught below and null is returned.
			try {
				field = clazz.getDeclaredField(fieldName);
			} catch (final NoSuchFieldException e) {
				field = clazz.getField(fieldName);
			}
			// Opening access lets private fields be read by the overload below.
			field.setAccessible(true);
			return genValue(node, field);
		} catch (final SecurityException e) {
			e.printStackTrace();
		} catch (final Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static Value genValue(final Object node, final Field field) {
		// A null object or field yields null instead of an exception.
		if ((field == null) || (node == null)) {
			return null;
		}

		try {
			// The type key is Class.toString, e.g. "class java.lang.String" for an object type and
			// just "int" for a primitive, and PropertyType maps that text to a Value type code; a
			// type with no case below leaves the result null.
			final String fieldtype = field.getType().toString();
			final int type = PropertyType.valueTypeFromJavaClass(fieldtype);
			Value value = null;
			try {
				switch (type) {
					// Any failed cast or read inside this switch is printed and the method returns
					// null, because value is only assigned after a conversion succeeds.
					case StringValue.TYPE :
						value = new StringValue((String) field.get(node));
						break;
					case BooleanValue.TYPE :
						value = new BooleanValue((Boolean) field.get(node));
						break;
					case DateValue.TYPE :
						value = new DateValue((Calendar) field.get(node));
						break;
					case DoubleValue.TYPE :
						// Both numeric cases accept a boxed Double or Float regardless of which of
						// the two codes the field type mapped to; any other object, including
						// null, leaves the result null.
						final Object obj = field.get(node);
						if (obj instanceof Double) {
							value = new DoubleValue((Double) obj);
						} else if (obj instanceof Float) {
							value = new DoubleValue((Float) obj);
						}
						break;
					case FloatValue.TYPE :
						final Object objf = field.get(node);
						if (objf instanceof Double) {
							value = new FloatValue((Double) objf);
						} else if (objf instanceof Float) {
							value = new FloatValue((Float) objf);
						}
						break;

					case IntegerValue.TYPE :
						value = new IntegerValue((Integer) field.get(node));
						break;

					case PropertyType.JAVA_DATE :
						// A java.util.Date field is converted into a Calendar of the default time
						// zone at the same instant; a null Date makes setTime throw, which ends in
						// a null result.
						final Date date = (Date) field.get(node);
						final Calendar cal = Calendar.getInstance();
						cal.setTime(date);
						value = new DateValue(cal);
						break;
					case ArrayListValue.TYPE :
						value = new ArrayListValue((List) field.get(node));
						break;
					case StringSetValue.TYPE :
						value = new StringSetValue((Set) field.get(node));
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

	public static boolean setField(final Object node, final Field field,
			final Value value) {
		// Writes the field directly, bypassing setters, and reads the Value with the getter
		// matching the field's type code; any getter or set failure returns false.
		field.setAccessible(true);
		final String fieldtype = field.getType().toString();
		final int type = PropertyType.valueTypeFromJavaClass(fieldtype);
		try {
			switch (type) {
				case StringValue.TYPE :
					field.set(node, value.getString());
					break;
				case BooleanValue.TYPE :
					field.set(node, value.getBoolean());
					break;
				case DateValue.TYPE :
					field.set(node, value.getDate());
					break;
				case DoubleValue.TYPE :
					field.set(node, value.getDouble());
					break;
				case FloatValue.TYPE :
					// The double is narrowed, so a value beyond float range becomes infinity and
					// 0.1 becomes the nearest float.
					field.set(node, (float) value.getDouble());
					break;
				case IntegerValue.TYPE :
					field.set(node, value.getInt());
					break;
				case PropertyType.JAVA_DATE :
					// A Date field receives the instant of the Value's Calendar, not the Calendar
					// itself.
					field.set(node, value.getDate().getTime());
					break;
				case ArrayListValue.TYPE :
					// List and set fields are only written when the Value is of the matching
					// class; any other Value leaves the field unchanged, yet the method still
					// returns true.
					if (value instanceof ArrayListValue) {
						final ArrayListValue v = (ArrayListValue) value;
						field.set(node, v.get_data());
					}
					break;
				case StringSetValue.TYPE :
					if (value instanceof StringSetValue) {
						final StringSetValue v = (StringSetValue) value;
						field.set(node, v.get_data());
					}
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		// Field types with no case also reach here, so true does not prove the field was written.
		return true;
	}

	/**
	 * 
	 * @param node
	 *            The instance of the class the method will be called on.
	 * @param field
	 *            The field whose corresponding set<FieldName>() method will be
	 *            called.
	 * @param value
	 *            The Value to set the field to using that method.
	 * @throws NoSuchMethodException
	 */
	public static Object setFieldViaSetter(final Object node,
			final Field field, final Value value) throws NoSuchMethodException {
		// The field's Class.toString text serves as the type key, so a primitive field "int" and a
		// boxed "class java.lang.Integer" may map to different codes.
		return setFieldViaSetter(node, field.getName(),
				field.getType().toString(), value);
	}

	public static Object setFieldViaSetter(final Object node,
			final String fieldName, final String fieldtype, final Value value)
			throws NoSuchMethodException {
		// The setter is found with getMethod, so it must be public, with the field name appended
		// exactly as given (a field "age" needs a method named "setage") and the parameter type
		// fixed per case. A missing setter throws NoSuchMethodException to the caller, while a
		// setter that throws gives false. The Object result is an autoboxed Boolean.
		final Class clazz = node.getClass();
		final int type = PropertyType.valueTypeFromJavaClass(fieldtype);
		try {
			switch (type) {
				case StringValue.TYPE :
					String data = null;
					Class[] parameterTypes = new Class[1];
					parameterTypes[0] = String.class;
					try {
						// A Value that cannot give a string is not an error here: the setter is
						// still called, with null.
						data = value.getString();
					} catch (final Exception e) {
					}
					Object[] arguments = { data };
					Method method = null;
					method = clazz.getMethod("set" + fieldName, parameterTypes);
					method.invoke(node, arguments);
					break;
				case BooleanValue.TYPE :
					boolean b = false;
					try {
						// For boolean, double, float and int, a Value that cannot convert aborts
						// with false before any setter is looked up.
						b = value.getBoolean();
					} catch (final Exception e) {
						e.printStackTrace();
						return false;
					}
					parameterTypes = new Class[1];
					parameterTypes[0] = boolean.class;
					arguments = new Object[1];
					arguments[0] = b;
					method = null;
					method = clazz.getMethod("set" + fieldName, parameterTypes);
					method.invoke(node, arguments);
					break;
				case DateValue.TYPE :
					Calendar cal = null;
					try {
						// A Value without a usable date makes the setter receive
						// CalendarFormat.NULL_CALENDAR instead of aborting.
						cal = value.getDate();
					} catch (final Exception e) {
						cal = CalendarFormat.NULL_CALENDAR;
					}
					parameterTypes = new Class[1];
					parameterTypes[0] = Calendar.class;
					arguments = new Object[1];
					arguments[0] = cal;
					method = null;
					method = clazz.getMethod("set" + fieldName, parameterTypes);
					method.invoke(node, arguments);
					break;
				case DoubleValue.TYPE :
					double dd = 0.0D;
					try {
						dd = value.getDouble();
					} catch (final Exception e) {
						e.printStackTrace();
						return false;
					}
					parameterTypes = new Class[1];
					parameterTypes[0] = double.class;
					arguments = new Object[1];
					arguments[0] = dd;
					method = null;
					method = clazz.getMethod("set" + fieldName, parameterTypes);
					method.invoke(node, arguments);
					break;
				case FloatValue.TYPE :
					float ff = 0.0f;
					try {
						// The double from the Value is narrowed to float, so precision beyond
						// float's is lost.
						ff = new Float(value.getDouble());
					} catch (final Exception e) {
						e.printStackTrace();
						return false;
					}
					parameterTypes = new Class[1];
					parameterTypes[0] = float.class;
					arguments = new Object[1];
					arguments[0] = ff;
					method = null;
					method = clazz.getMethod("set" + fieldName, parameterTypes);
					method.invoke(node, arguments);
					break;
				case IntegerValue.TYPE :
					int i = 0;
					try {
						i = value.getInt();
					} catch (final Exception e) {
						e.printStackTrace();
						return false;
					}
					parameterTypes = new Class[1];
					parameterTypes[0] = int.class;
					arguments = new Object[1];
					arguments[0] = i;
					method = null;
					method = clazz.getMethod("set" + fieldName, parameterTypes);
					method.invoke(node, arguments);
					break;
				case PropertyType.JAVA_DATE :
					Calendar cal1 = null;
					try {
						cal1 = value.getDate();
					} catch (final Exception e) {
						cal1 = CalendarFormat.NULL_CALENDAR;
					}
					parameterTypes = new Class[1];
					parameterTypes[0] = Date.class;
					arguments = new Object[1];
					// A Date setter is given the instant of the Calendar, or of NULL_CALENDAR when
					// the Value had no date.
					arguments[0] = cal1.getTime();
					method = null;
					method = clazz.getMethod("set" + fieldName, parameterTypes);
					method.invoke(node, arguments);
					break;
				case ArrayListValue.TYPE :
					// Only an ArrayListValue supplies a list; other Values return false without
					// looking for a setter, and the break inside the if is what lets a successful
					// call reach the final true.
					if (value instanceof ArrayListValue) {
						final ArrayListValue listValue = (ArrayListValue) value;
						final List<String> list = listValue.get_data();
						parameterTypes = new Class[1];
						parameterTypes[0] = List.class;
						arguments = new Object[1];
						arguments[0] = list;
						method = null;
						method = clazz.getMethod("set" + fieldName,
								parameterTypes);
						method.invoke(node, arguments);
						break;
					}
					return false;
				case StringSetValue.TYPE :
					if (value instanceof StringSetValue) {
						final StringSetValue setValue = (StringSetValue) value;
						final Set<String> set = setValue.get_data();
						parameterTypes = new Class[1];
						parameterTypes[0] = Set.class;
						arguments = new Object[1];
						arguments[0] = set;
						method = null;
						method = clazz.getMethod("set" + fieldName,
								parameterTypes);
						method.invoke(node, arguments);
						break;
					}
					return false;
			}
		} catch (final IllegalArgumentException e) {
			e.printStackTrace();
			return false;
		} catch (final IllegalAccessException e) {
			e.printStackTrace();
			return false;
		} catch (final InvocationTargetException e) {
			e.printStackTrace();
			return false;
		}
		// Field types with no case reach here too and report true without calling any setter.
		return true;
	}

	public static boolean setFieldFromStringViaSetter(final Object node,
			final Field field, final String strValue)
					throws NoSuchMethodException {
		return setFieldFromStringViaSetter(node, field.getName(),
				field.getType().toString(), strValue);
	}

	public static boolean setFieldFromStringViaSetter(final Object node,
			String fieldName, final String fieldtype, final String strValue)
					throws NoSuchMethodException {

		// Unlike setFieldViaSetter, this parses the raw string for the field's type code and
		// returns from inside each case. Number parsing errors are NumberFormatExceptions, which
		// are IllegalArgumentExceptions, so text such as "1,5" for a double gives false instead of
		// throwing.
		final Class clazz = node.getClass();
		final int type = PropertyType.valueTypeFromJavaClass(fieldtype);
		try {
			switch (type) {
				case StringValue.TYPE :
					final Class[] parameterTypes = new Class[1];
					parameterTypes[0] = String.class;
					final Object[] arguments = { strValue };
					final Method method = clazz.getMethod("set" + fieldName,
							parameterTypes);
					method.invoke(node, arguments);
					return true;
				case DateValue.TYPE :
					// falls through
				case PropertyType.JAVA_DATE :
					// values of up to 10 characters and ISO 8601 date-times are parsed as a
					// date, other ones fall through to the boolean setter
					String tempHandler = strValue.trim();
					// A trimmed value of at most 10 characters is parsed as a Calendar, ISO 8601
					// first and then CalendarFormat.getCalendar4; a longer one that is no ISO 8601
					// date-time falls through to the boolean setter. A Date field gets a Date.
					Calendar cal = ISO8601.parse(tempHandler);
					if (tempHandler.length() <= 10 || cal != null) {
						if (cal == null) {
							cal = CalendarFormat.getCalendar4(tempHandler);
						}
						final Class[] parameterTypes2 = new Class[1];
						parameterTypes2[0] = type == PropertyType.JAVA_DATE ? Date.class : Calendar.class;
						final Object[] arguments2 = { type == PropertyType.JAVA_DATE ? cal.getTime() : cal };
						final Method method2 = clazz.getMethod(
								"set" + fieldName, parameterTypes2);
						method2.invoke(node, arguments2);
						return true;
					}
					// falls through
				case BooleanValue.TYPE :
					// Boolean.valueOf yields true only for "true" in any letter case; every other
					// string, and null, gives false.
					final boolean b = Boolean.valueOf(strValue);
					final Class[] parameterTypesb = new Class[1];
					parameterTypesb[0] = boolean.class;
					final Object[] argumentsb = { b };
					final Method methodb = clazz.getMethod("set" + fieldName,
							parameterTypesb);
					methodb.invoke(node, argumentsb);
					return true;
				case DoubleValue.TYPE :
					Double d = Double.parseDouble(strValue);
					final double data = d;
					final Class[] parameterTypes3 = new Class[1];
					parameterTypes3[0] = double.class;
					final Object[] arguments3 = { data };
					final Method method3 = clazz.getMethod("set" + fieldName,
							parameterTypes3);
					method3.invoke(node, arguments3);
					return true;
				case FloatValue.TYPE :
					Float f = Float.parseFloat(strValue);
					final float fdata = f.floatValue();

					final Class[] parameterTypesf = new Class[1];
					parameterTypesf[0] = float.class;
					final Object[] argumentsf = { fdata };
					final Method methodf = clazz.getMethod("set" + fieldName,
							parameterTypesf);
					methodf.invoke(node, argumentsf);
					return true;
				case IntegerValue.TYPE :
					int idata;
					// parseInt accepts only whole decimal numbers in int range, so "3000000000" or
					// "12.5" ends in false.
					String name = "set" + fieldName;
					idata = Integer.parseInt(strValue);
					final Class[] parameterTypesi = new Class[1];
					parameterTypesi[0] = int.class;
					final Object[] argumentsi = { idata };
					final Method methodi = clazz.getMethod(name,
							parameterTypesi);
					methodi.invoke(node, argumentsi);
					return true;

				case ArrayListValue.TYPE :
					Class[] parameterTypesl = new Class[1];
					parameterTypesl[0] = List.class;
					// The text is split into a List by ArrayListValue.strToList, and the setter
					// receives the plain List, not an ArrayListValue.
					List<String> list = ArrayListValue.strToList(strValue, null);
					Object[] argumentsl = { list };
					Method methodl = clazz.getMethod("set" + fieldName,
							parameterTypesl);
					methodl.invoke(node, argumentsl);
					return true;
				case StringSetValue.TYPE :
					parameterTypesl = new Class[1];
					parameterTypesl[0] = Set.class;
					// Sets work the same way through StringSetValue.strToSet and a setter taking
					// Set, reusing the variables declared in the list case.
					Set<String> slist = StringSetValue.strToSet(strValue, null);
					argumentsl = new Object[1];
					argumentsl[0] = slist;
					methodl = clazz.getMethod("set" + fieldName,
							parameterTypesl);
					methodl.invoke(node, argumentsl);
					return true;
			}
		} catch (final IllegalArgumentException e) {
			e.printStackTrace();
			return false;
		} catch (final IllegalAccessException e) {
			e.printStackTrace();
			return false;
		} catch (final InvocationTargetException e) {
			e.printStackTrace();
			return false;
		}
		// Only field types with no case get here, and they report true although no setter was
		// called.
		return true;
	}

	/**
	 * @param value
	 *            A Value.
	 * @return A new Value object with the same data as value, or null if
	 *         something goes wrong.
	 */
	public static Value cloneHelper(final Value value) {
		// Null copies to null.
		if (value == null) {
			return null;
		}

		int type = value.getType();
		String valueStr = null;
		Value newValue = null;

		try {
			// The copy is made by round-tripping through the string form and createValue with the
			// same type code, so it holds only what that string preserves. A type code createValue
			// has no case for raises IllegalArgumentException, which neither catch here handles.
			valueStr = value.getString();
			newValue = ValueFactoryImp.createValue(valueStr, type);
			return newValue;
		} catch (final IllegalValueException e) {
			// A string the type's parser rejects, or a GLException, is printed and gives null in
			// place of a copy.
			e.printStackTrace();
			return null;
		} catch (final GLException e) {
			e.printStackTrace();
			return null;
		}
	}

}
