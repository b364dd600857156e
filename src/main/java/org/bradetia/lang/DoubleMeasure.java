package org.bradetia.lang;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Objects;

import javax.measure.Measure;
import javax.measure.converter.UnitConverter;
import javax.measure.quantity.Quantity;
import javax.measure.unit.Unit;

import org.bradetia.math.dist.DistributionParameters;
import org.bradetia.math.dist.util.ConstantDescriptor;
import org.bradetia.math.dist.util.Descriptor;
import org.bradetia.math.dist.util.DistributionDescriptor;
import org.bradetia.math.dist.util.DistributionDescriptorFactory;
import org.bradetia.math.dist.util.StateDependentValueDescriptor;

/**
 * A measure whose value is given by a formula: a plain number ({@code 12.5}), one number per
 * state ({@code states(Idle=0.0, Working=12.5)}) or a distribution ({@code normal(12.5, 1.0)}).
 * Its value is the number, the default state value or the expected value of the distribution.
 * Subclasses fix the quantity (for example {@code LengthMeasure extends DoubleMeasure<Length>})
 * and offer the constructors (double, Unit), (String, Unit) and (String).
 */
public class DoubleMeasure<Q extends Quantity> extends Measure<Double, Q> implements Cloneable {
	private static final long serialVersionUID = 1L;

	private Descriptor valueDescriptor;
	private Unit<Q> unit;

	public DoubleMeasure(double value, Unit<Q> unit) {
		this(new ConstantDescriptor(value), unit);
	}

	/**
	 * @throws IllegalArgumentException if the formula cannot be read
	 */
	public DoubleMeasure(String formula, Unit<Q> unit) {
		this(parseFormula(formula), unit);
	}

	/**
	 * @param formula the formula, in the standard unit of this class, or followed by a unit of its
	 *            quantity as {@link #toString()} writes it (a spinner's formatter makes the value
	 *            of its class from that text)
	 */
	@SuppressWarnings("unchecked")
	protected DoubleMeasure(String formula) {
		Unit<?> standard = getStandardUnit(getClass());
		int blank = formula.trim().lastIndexOf(' ');
		Unit<?> given = blank < 0 ? null : unitOf(formula.trim().substring(blank + 1));
		boolean withUnit = given != null && given.isCompatible(standard);
		this.valueDescriptor = parseFormula(withUnit ? formula.trim().substring(0, blank) : formula);
		this.unit = (Unit<Q>) (withUnit ? given : standard);
	}

	private static Unit<?> unitOf(String text) {
		try {
			return Unit.valueOf(text);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	public DoubleMeasure(Descriptor valueDescriptor, Unit<Q> unit) {
		this.valueDescriptor = Objects.requireNonNull(valueDescriptor, "valueDescriptor");
		this.unit = Objects.requireNonNull(unit, "unit");
	}

	private static Descriptor parseFormula(String formula) {
		String text = formula.trim();
		if (text.isEmpty() || !Character.isLetter(text.charAt(0))) {
			return new ConstantDescriptor(Double.parseDouble(text));
		}
		Descriptor stateDependent = StateDependentValueDescriptor.parse(text);
		return stateDependent != null ? stateDependent : DistributionDescriptorFactory.newDistributionDescriptor(text);
	}

	public Descriptor getValueDescriptor() {
		return valueDescriptor;
	}

	public FormulaType getFormulaType() {
		if (valueDescriptor instanceof DistributionDescriptor) {
			return FormulaType.STOCHASTIC_DISTRIBUTION;
		}
		return valueDescriptor instanceof StateDependentValueDescriptor ? FormulaType.STATE_DEPENDENT : FormulaType.CONSTANT;
	}

	@Override
	public Double getValue() {
		if (valueDescriptor instanceof ConstantDescriptor) {
			return ((ConstantDescriptor) valueDescriptor).getValue();
		} else if (valueDescriptor instanceof StateDependentValueDescriptor) {
			return ((StateDependentValueDescriptor<?>) valueDescriptor).getDefaultValue().doubleValue();
		}
		return ((DistributionDescriptor) valueDescriptor).getParameters().getExpectedValue();
	}

	public double doubleValue() {
		return getValue();
	}

	@Override
	public Unit<Q> getUnit() {
		return unit;
	}

	@Override
	public double doubleValue(Unit<Q> targetUnit) {
		return unit.getConverterTo(targetUnit).convert(getValue());
	}

	/**
	 * @return a measure of the same class with the formula converted to the given unit
	 */
	@Override
	@SuppressWarnings("unchecked")
	public DoubleMeasure<Q> to(Unit<Q> targetUnit) {
		if (unit.equals(targetUnit)) {
			return this;
		}
		UnitConverter converter = unit.getConverterTo(targetUnit);
		DoubleMeasure<Q> converted;
		try {
			converted = (DoubleMeasure<Q>) clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
		converted.unit = targetUnit;
		converted.valueDescriptor = convert(valueDescriptor, converter);
		return converted;
	}

	private static Descriptor convert(Descriptor descriptor, UnitConverter converter) {
		if (descriptor instanceof ConstantDescriptor) {
			return new ConstantDescriptor(converter.convert(((ConstantDescriptor) descriptor).getValue()));
		} else if (descriptor instanceof StateDependentValueDescriptor) {
			StateDependentValueDescriptor<?> copy = StateDependentValueDescriptor.parse(descriptor.convertToFormula());
			copy.getValues().replaceAll((state, value) -> convert(value, converter));
			return copy;
		}
		DistributionParameters p = ((DistributionDescriptor) descriptor).getParameters();
		Double mean = convert(p.getMean(), converter);
		Double min = convert(p.getMin(), converter);
		Double max = convert(p.getMax(), converter);
		// a spread scales with the unit but does not move with its offset
		Double sd = p.getStandardDeviation() == null ? null : Math.abs(converter.convert(p.getStandardDeviation()) - converter.convert(0.0));
		switch (p.getDistributionType()) {
		case normal:
			return DistributionDescriptorFactory.newGaussianDistributionDescriptor(mean, sd);
		case uniform:
			return DistributionDescriptorFactory.newUniformDistributionDescriptor(Math.min(min, max), Math.max(min, max));
		case triangular:
			return DistributionDescriptorFactory.newTriangularDistributionDescriptor(mean, Math.min(min, max), Math.max(min, max));
		case truncatedNormal:
			return DistributionDescriptorFactory.newTruncatedNormalDistributionDescriptor(mean, Math.min(min, max), Math.max(min, max), sd);
		case betaSd:
			return DistributionDescriptorFactory.newBetaSdDistributionDescriptor(mean, Math.min(min, max), Math.max(min, max), sd);
		default:
			return DistributionDescriptorFactory.newDistributionDescriptor(p.getDistributionType().name() + "(" + mean + ")");
		}
	}

	private static Double convert(Double value, UnitConverter converter) {
		return value == null ? null : converter.convert(value);
	}

	/**
	 * @return the standard unit of the quantity the given DoubleMeasure class measures (the
	 *         UNIT of its quantity type argument), or {@link Unit#ONE} if it names none
	 */
	public static Unit<?> getStandardUnit(Class<?> type) {
		for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
			Type superType = c.getGenericSuperclass();
			if (superType instanceof ParameterizedType && ((ParameterizedType) superType).getRawType() == DoubleMeasure.class) {
				Type quantity = ((ParameterizedType) superType).getActualTypeArguments()[0];
				if (quantity instanceof Class) {
					for (String name : new String[] { "UNIT", "BASE_UNIT" }) {
						try {
							Field field = ((Class<?>) quantity).getField(name);
							return (Unit<?>) field.get(null);
						} catch (NoSuchFieldException | IllegalAccessException e) {
							// try the next name
						}
					}
				}
			}
		}
		return Unit.ONE;
	}

	/**
	 * @return a measure of the given class (a plain DoubleMeasure if the class is null or
	 *         DoubleMeasure itself) with the value and unit of the given measure
	 */
	public static DoubleMeasure<?> toDoubleMeasure(Class<?> type, Measure<?, ?> measure) {
		String formula = measure instanceof DoubleMeasure ? ((DoubleMeasure<?>) measure).getValueDescriptor().convertToFormula()
				: Double.toString(((Number) measure.getValue()).doubleValue());
		return create(type, formula, measure.getUnit());
	}

	public static DoubleMeasure<?> toDoubleMeasure(Class<?> type, double value, Unit<?> unit) {
		return create(type, Double.toString(value), unit);
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static DoubleMeasure<?> toDoubleMeasure(Descriptor valueDescriptor, Unit<?> unit) {
		return new DoubleMeasure(valueDescriptor, unit);
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	private static DoubleMeasure<?> create(Class<?> type, String formula, Unit<?> unit) {
		if (type == null || type == DoubleMeasure.class) {
			return new DoubleMeasure(formula, unit);
		}
		try {
			return (DoubleMeasure<?>) type.getConstructor(String.class, Unit.class).newInstance(formula, unit);
		} catch (InvocationTargetException e) {
			throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new IllegalStateException(e.getCause());
		} catch (ReflectiveOperationException | ClassCastException e) {
			throw new IllegalArgumentException("cannot create a " + type.getName(), e);
		}
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null || obj.getClass() != getClass()) {
			return false;
		}
		DoubleMeasure<?> other = (DoubleMeasure<?>) obj;
		return unit.equals(other.unit) && valueDescriptor.convertToFormula().equals(other.valueDescriptor.convertToFormula());
	}

	@Override
	public int hashCode() {
		return Objects.hash(unit, valueDescriptor.convertToFormula());
	}

	@Override
	public String toString() {
		return valueDescriptor.convertToFormula() + " " + unit;
	}
}
