/*
 * Holds one possibly null Float as a node value with type code 13, mirroring the double variant at
 * single precision. Getters call setValueConsumed before checking for null, then convert or throw
 * IllegalValueException; getBoolean always throws.
 */
package com.evralia.common.nodebean.node.base.storage.value;

import java.util.Calendar;
import java.util.Date;

public class FloatValue extends BaseValue {

  public static final int TYPE = 13;
  private final Float dblNumber;

  public FloatValue(Double dblNumber) {
    super(TYPE);
    // Narrowing rounds to the nearest float: 0.1 still prints as 0.1 through Float.toString, and
    // 1e40 becomes Infinity; a null Double throws NullPointerException on unboxing.
    this.dblNumber = (float) (double) dblNumber;
  }

  public FloatValue(Float dblNumber) {
    super(TYPE);
    this.dblNumber = dblNumber;
  }

  public FloatValue(double value) {
    super(TYPE);
    this.dblNumber = new Float(value);
  }

  public FloatValue(float value) {
    super(TYPE);
    this.dblNumber = new Float(value);
  }


  public static FloatValue valueOf(String s)
      throws IllegalValueException {
    try {
      // Float.parseFloat rounds the parsed decimal to float; a null string throws
      // NullPointerException rather than the wrapped exception.
      return new FloatValue(Float.parseFloat(s));
    } catch (NumberFormatException e) {
      throw new IllegalValueException("invalid format", e);
    }
  }


  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj instanceof FloatValue) {
      FloatValue other = (FloatValue) obj;
      if (dblNumber == other.dblNumber) {
        return true;
      }

      if (dblNumber == null || other.dblNumber == null) {
        return false;
      }
      // Float.equals compares bit patterns, so NaN equals NaN and 0.0f differs from -0.0f.
      return dblNumber.equals(other.dblNumber);

    }
    return false;
  }

  @Override
  public int hashCode() {
    return 0;
  }

  @Override
  protected String getInternalString()
      throws IllegalValueException {
    if (dblNumber != null) {
      return dblNumber.toString();
    }
    throw new IllegalValueException("empty value");
  }


  @Override
  public Calendar getDate() throws IllegalValueException {
    setValueConsumed();
    if (dblNumber != null) {
      Calendar cal = Calendar.getInstance();
      // Float holds 24 bits of precision, so millisecond counts above 16777216 are already rounded
      // before conversion.
      cal.setTime(new Date(dblNumber.longValue()));
      return cal;
    }
    throw new IllegalValueException("empty value");
  }

  @Override
  public long getLong() throws IllegalValueException {
    setValueConsumed();
    if (dblNumber != null) {
      return dblNumber.longValue();
    }
    throw new IllegalValueException("empty value");
  }

  @Override
  public int getInt() throws IllegalValueException {
    setValueConsumed();
    if (dblNumber != null) {
      return dblNumber.intValue();
    }
    throw new IllegalValueException("empty value");
  }

  @Override
  public boolean getBoolean() throws IllegalValueException {
    setValueConsumed();
    throw new IllegalValueException("conversion to boolean failed: inconvertible types");
  }


  @Override
  public double getDouble() throws IllegalValueException {
    setValueConsumed();
    if (dblNumber != null) {
      // Widening exposes the float's binary value: 0.1f is returned as 0.10000000149011612.
      return dblNumber;
    }
    throw new IllegalValueException("empty value");
  }
}
