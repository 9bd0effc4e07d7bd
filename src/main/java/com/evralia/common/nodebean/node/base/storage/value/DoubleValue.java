/*
 * Wraps one possibly null Double as a node value with type code 4. Each getter first calls
 * setValueConsumed, then converts the held number or throws IllegalValueException when it is null;
 * boolean conversion always throws. The string form comes from Double.toString, and valueOf parses
 * strings back.
 */
package com.evralia.common.nodebean.node.base.storage.value;

import java.util.Calendar;
import java.util.Date;

public class DoubleValue extends BaseValue {

  public static final int TYPE = 4;
  private final Double dblNumber;

  public DoubleValue(Double dblNumber) {
    super(TYPE);
    this.dblNumber = dblNumber;
  }

  public DoubleValue(Float dblNumber) {
    super(TYPE);
    // Unboxing a null Float throws NullPointerException; widening keeps the float's binary value,
    // so 0.1f becomes 0.10000000149011612.
    this.dblNumber = (double) (float) dblNumber;
  }

  public DoubleValue(double value) {
    super(TYPE);
    this.dblNumber = new Double(value);
  }

  public DoubleValue(float value) {
    super(TYPE);
    this.dblNumber = new Double(value);
  }


  /**
   * Double.parseDouble accepts surrounding whitespace, NaN and Infinity; a null string throws
   * NullPointerException, which is not wrapped here.
   */
  public static DoubleValue valueOf(String s)
      throws IllegalValueException {
    try {
      return new DoubleValue(Double.parseDouble(s));
    } catch (NumberFormatException e) {
      throw new IllegalValueException("invalid format", e);
    }
  }


  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj instanceof DoubleValue) {
      DoubleValue other = (DoubleValue) obj;
      // The identity check covers both fields being null or the same object; after it, a single
      // null means unequal.
      if (dblNumber == other.dblNumber) {
        return true;
      }

      if (dblNumber == null || other.dblNumber == null) {
        return false;
      }
      // Double.equals treats NaN as equal to NaN and 0.0 as unequal to -0.0.
      return dblNumber.equals(other.dblNumber);

    }
    return false;
  }

  @Override
  public int hashCode() {
    // A constant hash stays consistent with equals for every value.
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
      // The number is read as milliseconds from the epoch, truncated toward zero: 1500.9 gives
      // 1500 ms.
      cal.setTime(new Date(dblNumber.longValue()));
      return cal;
    }
    throw new IllegalValueException("empty value");
  }

  @Override
  public long getLong() throws IllegalValueException {
    setValueConsumed();
    if (dblNumber != null) {
      // longValue truncates toward zero, gives 0 for NaN and clamps out-of-range values to the
      // long limits.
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
      return dblNumber;
    }
    throw new IllegalValueException("empty value");
  }
}
