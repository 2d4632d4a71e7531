package common;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;

import kotlin.properties.ReadWriteProperty;
import kotlin.reflect.KProperty;

/**
 * Backs the themable properties of a view: each property is a delegate bound to one attribute of
 * the view's styleable, starts at a default, takes the value from the XML attributes or the theme
 * once they are read, and can be overridden from code afterwards.
 */
public class ThemeReader {

    private enum Kind {
        BOOLEAN, FLOAT, DIMENSION, INTEGER
    }

    private final int[] styleable;
    private final SparseArray<Item<?>> items = new SparseArray<>();

    /**
     * @param styleable the attribute array of the view, e.g. {@code R.styleable.TrimSlider}
     */
    public ThemeReader(int[] styleable) {
        this.styleable = styleable;
    }

    /**
     * @param index index of a boolean attribute in the styleable
     */
    public Item<Boolean> bool(boolean defaultValue, int index) {
        return register(new Item<>(Kind.BOOLEAN, index, defaultValue));
    }

    /**
     * @param index index of a float attribute in the styleable
     */
    public Item<Float> floatAttr(float defaultValue, int index) {
        return register(new Item<>(Kind.FLOAT, index, defaultValue));
    }

    /**
     * @param defaultValue the default in pixels
     * @param index        index of a dimension attribute in the styleable; read in pixels
     */
    public Item<Float> dimen(float defaultValue, int index) {
        return register(new Item<>(Kind.DIMENSION, index, defaultValue));
    }

    /**
     * @param index index of an integer or colour attribute in the styleable
     */
    public Item<Integer> intAttr(int defaultValue, int index) {
        return register(new Item<>(Kind.INTEGER, index, defaultValue));
    }

    private <T> Item<T> register(Item<T> item) {
        items.put(item.index, item);
        return item;
    }

    /**
     * Reads the attributes of every registered property from the XML attributes, the default
     * style attribute and the default style. Properties overridden from code keep their override;
     * attributes that are not set leave the property at its current value.
     */
    public void readAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray array = context.obtainStyledAttributes(attrs, styleable, defStyleAttr, defStyleRes);
        try {
            for (int i = 0; i < items.size(); i++) {
                Item<?> item = items.valueAt(i);
                if (!item.overridden && item.index < array.length() && array.hasValue(item.index)) {
                    item.readFrom(array);
                }
            }
        } finally {
            array.recycle();
        }
    }

    /**
     * Sets the property bound to the attribute at the index, as if the theme had given it.
     *
     * @param index index of the attribute in the styleable
     * @param value a Boolean, or a Number for float, dimension and integer attributes
     * @throws IllegalArgumentException when no property is bound to the index or the value has the
     *                                  wrong type
     */
    public void setOverride(int index, Object value) {
        Item<?> item = items.get(index);
        if (item == null) {
            throw new IllegalArgumentException("No themed property for attribute index " + index);
        }
        item.override(value);
    }

    /**
     * One themed property.
     *
     * @param <T> Boolean, Float or Integer
     */
    public static final class Item<T> implements ReadWriteProperty<Object, T> {
        private final Kind kind;
        private final int index;
        private Object value;
        private boolean overridden;

        private Item(Kind kind, int index, Object defaultValue) {
            this.kind = kind;
            this.index = index;
            this.value = defaultValue;
        }

        private void readFrom(TypedArray array) {
            switch (kind) {
                case BOOLEAN:
                    value = array.getBoolean(index, (Boolean) value);
                    break;
                case FLOAT:
                    value = array.getFloat(index, (Float) value);
                    break;
                case DIMENSION:
                    value = array.getDimension(index, (Float) value);
                    break;
                case INTEGER:
                    TypedValue typedValue = array.peekValue(index);
                    boolean isColor = typedValue != null
                        && (typedValue.type == TypedValue.TYPE_STRING
                        || (typedValue.type >= TypedValue.TYPE_FIRST_COLOR_INT
                        && typedValue.type <= TypedValue.TYPE_LAST_COLOR_INT));
                    value = isColor ? array.getColor(index, (Integer) value) : array.getInt(index, (Integer) value);
                    break;
            }
        }

        private void override(Object newValue) {
            value = convert(newValue);
            overridden = true;
        }

        private Object convert(Object newValue) {
            if (kind == Kind.BOOLEAN && newValue instanceof Boolean) {
                return newValue;
            }
            if (newValue instanceof Number) {
                Number number = (Number) newValue;
                if (kind == Kind.INTEGER) {
                    return number.intValue();
                }
                if (kind == Kind.FLOAT || kind == Kind.DIMENSION) {
                    return number.floatValue();
                }
            }
            throw new IllegalArgumentException("Value " + newValue + " does not fit a " + kind + " attribute");
        }

        @Override
        @SuppressWarnings("unchecked")
        public T getValue(Object thisRef, KProperty<?> property) {
            return (T) value;
        }

        @Override
        public void setValue(Object thisRef, KProperty<?> property, T newValue) {
            override(newValue);
        }
    }
}
