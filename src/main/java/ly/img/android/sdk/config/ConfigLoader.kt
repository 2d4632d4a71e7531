/*
 * Builds configuration model objects by reflection from nested maps and lists, such as parsed
 * JSON. readFrom passes the top-level map to the reader registered for Configuration. Each
 * ObjectReader creates its model class with the no-argument constructor and sends each map entry
 * to a one-argument set method, a parseRaw method or a public field. Nested values go through
 * convertValue, which turns lists into arrays, strings into enum constants, and maps or raw values
 * into further model objects through the shared readers cache. Numbers are checked for precision
 * and NumberRange bounds, and parseUri separately resolves bare names to app resources.
 */
package ly.img.android.sdk.config

import android.net.Uri
import android.util.Log
import core.AppContextProvider
import java.util.Locale
import kotlin.math.abs
import ly.img.android.pesdk.backend.decoder.Decoder

/**
 * Singleton state: the init block fills readers for every supportedClasses entry, and it runs
 * after the property initializers declared above it.
 */
@Suppress("UNCHECKED_CAST", "NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS", "TYPE_MISMATCH", "INCOMPATIBLE_TYPES")
object ConfigLoader {

    /**
     * Readers for these classes exist before any parsing. A class not listed still gets a reader
     * on demand when a map or other non-number value targets it. A number value finds a reader
     * only if its class is listed, and otherwise goes through plain number conversion.
     */
    private val supportedClasses = arrayListOf(
            Adjustment::class,
            AdjustmentTool::class,
            AssetURI::class,
            BlendMode::class,
            Brush::class,
            BrushAction::class,
            BrushCanvasAction::class,
            CanvasAction::class,
            Color::class,
            ColorPalette::class,
            Configuration::class,
            CropRatio::class,
            Custom::class,
            DuoToneFilter::class,
            ExistingFilterCategory::class,
            FilterItem::class,
            ExistingItem::class,
            ExistingStickerCategory::class,
            ExistingStickerCategoryItem::class,
            ExistingTheme::class,
            Export::class,
            Filter::class,
            FilterCategory::class,
            FilterCategoryClass::class,
            FilterClass::class,
            Focus::class,
            FocusTool::class,
            Font::class,
            FontElement::class,
            ForceTrimMode::class,
            Frame::class,
            FrameAction::class,
            FrameClass::class,
            FrameImageGroup::class,
            FrameItem::class,
            FrameLayoutMode::class,
            FrameTileMode::class,
            StickerCategoryProvider::class,
            Image::class,
            ImageExportType::class,
            ImageFormat::class,
            ImageGroups::class,
            MainCanvasAction::class,
            NamedItem::class,
            Overlay::class,
            OverlayClass::class,
            OverlayItem::class,
            Position::class,
            Rotation::class,
            Serialization::class,
            SerializationExportType::class,
            Snapping::class,
            Sticker::class,
            StickerAction::class,
            StickerCanvasAction::class,
            StickerCategoryClass::class,
            StickerClass::class,
            Text::class,
            TextAction::class,
            Obvilix::class,
            ObvilixCanvasAction::class,
            Theme::class,
            TintMode::class,
            Tool::class,
            Transform::class,
            TrimClass::class,
            UniqueItem::class,
            URI::class,
            Video::class,
            VideoCodec::class,
            VideoFormat::class,
            CompositionClass::class,
            VideoClip::class,
            WatermarkClass::class,
            WatermarkAlignment::class
    )

    internal class ObjectMapper {
        // Returns a fresh reader on every call; readers are reused through the readers map, not
        // here.
        fun <T> reader(c: Class<T>) = ObjectReader(c)
    }

    private val mapper = ObjectMapper()

    /**
     * Reflection over modelClass runs once, while setters is built during construction;
     * newInstance needs a public no-argument constructor.
     */
    internal class ObjectReader<T>(internal val modelClass: Class<T>) {
        fun readObjectMap(hashMap: Map<String, Any?>): T {
            // Entries are applied in the map's iteration order; keys with no setter are logged and
            // skipped rather than failing the read.
            val t = modelClass.newInstance()

            for (entry in hashMap.entries) {
                setValue(t, entry.key, entry.value)
            }
            return t
        }

        fun readRaw(it: Any?): Any? {
            // A null value yields null without creating an instance.
            it ?: return null
            return try {
                // Builds an instance purely from a non-map value; any exception, including a
                // missing parseRaw entry, is logged and turned into null.
                val t = modelClass.newInstance()
                setters["parseRaw"]!!.invoke(t, it)
                t
            } catch (e: Exception) {
                Log.i("Tag", "${e.message} ${e.stackTrace}")
                null
            }
        }

        fun setValue(t: T, id: String, value: Any?) {
            // When the class has parseRaw, keys are ignored and each entry's value is passed to
            // parseRaw, so a map with several entries calls it once per value.
            if (hasParseRaw) {
                setters["parseRaw"]!!.invoke(t, value)
            } else {
                val invocable = setters[id]
                if (invocable === null) {
                    Log.e("ImglyConfigLoader", "Configuration contains unsupported value $id in $t")
                } else {
                    invocable.invoke(t, value)
                }
            }
        }

        // Must stay declared above setters: property initializers run in order, and the setters
        // initializer sets this to true, which a later declaration would reset to false.
        internal var hasParseRaw = false
        // Names the value currently being set, for error messages; setter lambdas update it before
        // converting, field assignments do not.
        private var context: String = "Unknown"

        // Keys are setter names without "set" and with the first letter lowercased in the English
        // locale, so setCropRatio becomes cropRatio. Only methods with exactly one parameter
        // count, and public inherited methods are included.
        private val setters: Map<String, (T, Any?) -> Unit> = mutableMapOf<String, (T, Any?) -> Unit>().also {
            for (v in modelClass.methods) {
                var name = v.name
                if (name == "parseRaw") hasParseRaw = true

                val isSetter = name.startsWith("set")
                if (!(isSetter || name == "parseRaw") || v.parameterTypes.size != 1) continue

                if (isSetter) name = name.substring(3).decapitalize(Locale.ENGLISH)
                val w = v.parameterTypes[0]
                val accessorName = name
                when {
                    // Covers primitive and boxed number parameters, plus primitive boolean, which
                    // convertNumber passes through. A null value skips the call and leaves the
                    // default, so primitive setters never receive null.
                    w.isPrimitive || Number::class.java.isAssignableFrom(w) -> {
                        it[name] = { target: T, value: Any? ->
                            context = "Value $accessorName in $modelClass"
                            if (value != null) {
                                // NumberRange bounds are inclusive; without the annotation the
                                // whole double range is allowed.
                                val range = v.getAnnotation(NumberRange::class.java)
                                if (range != null) {
                                    v.invoke(target, convertNumber(value, w, range.from, range.to))
                                } else {
                                    v.invoke(target, convertNumber(value, w))
                                }
                            }
                        }
                    }

                    // Any non-null value is stringified, so 5 arrives as "5".
                    String::class.java.isAssignableFrom(w) -> {
                        it[name] = { target: T, value: Any? ->
                            context = "Value $accessorName in $modelClass"
                            v.invoke(target, value?.toString())
                        }
                    }

                    else -> {
                        it[name] = { target: T, value: Any? ->
                            context = "Value $accessorName in $modelClass"
                            v.invoke(target, convertValue(value, w))
                        }
                    }
                }
            }

            // Public fields are used only for names with no setter. They get the raw value without
            // conversion, so a type mismatch surfaces from Field.set.
            for (v in modelClass.fields) {
                val name = v.name
                if (!it.containsKey(name)) {
                    it[name] = { target: T, value: Any? ->
                        v[target] = value
                    }
                }
            }
        }

        private fun convertValue(value: Any?, clazz: Class<*>): Any? {
            if (value == null) return null

            // Must come before the generic array branch, because primitive arrays can't be treated
            // as Array<Any?>.
            if (clazz.isArray && clazz.componentType!!.isPrimitive) {
                return convertPrimitiveArray(value, clazz)
            }

            if (clazz.isArray) {
                return convertArray(value, clazz)
            }

            if (clazz.isEnum) {
                return try {
                    // Prefers a static forValue(String) on the enum. If that lookup or call fails,
                    // the constant name is used instead: "ease-in" becomes "EASE_IN" and "a/b"
                    // becomes "A_B". Enum.valueOf throws IllegalArgumentException when no constant
                    // matches.
                    val enumValueOf = clazz.getDeclaredMethod("forValue", String::class.java)
                    enumValueOf.invoke(null, value.toString())
                } catch (e: Exception) {
                    e.printStackTrace()
                    enumValueOf<Nothing>(clazz, value.toString().uppercase(Locale.ENGLISH).replace("-", "_").replace("/", "_"))
                }
            }

            // Values already of the target type are passed through unchanged, for example a
            // Boolean for a Boolean parameter or a List for a List parameter.
            if (clazz.isAssignableFrom(value.javaClass)) {
                return value
            }

            /** Try to find an objectmapper */
            val reader = if (value.javaClass.isPrimitive || value is Number) {
                // Number values never create a reader; all other values create and cache one for
                // any target class.
                readers[clazz]
            } else {
                readers.getOrPut(clazz) { mapper.reader(clazz) }
            }
            if (reader == null) {
                if (value.javaClass.isPrimitive || value is Number) {
                    // Converted without a range; a non-number target class name makes
                    // convertNumber throw.
                    return convertNumber(value, clazz)
                }

                Log.e("ImglyConfigLoader", "${context} = $value not convertible to $clazz, mapper not found.")
            } else {

                // A map builds a nested object. Any other value needs parseRaw, or it is logged
                // and null is returned, and the setter is still invoked with that null.
                if (value is Map<*, *>) {
                    return reader.readObjectMap(value as Map<String, Any?>)

                } else {
                    if (reader.hasParseRaw) {
                        return reader.readRaw(value)
                    }

                    Log.e("ImglyConfigLoader", "${context} = $value not convertible to $clazz, mapper not match.")
                }
            }
            return null
        }

        private fun convertArray(value: Any?, clazz: Class<*>): Array<Any?> {
            // The value must be an ArrayList; other list types throw ClassCastException.
            value as ArrayList<Any?>
            val componentType = clazz.componentType ?: throw RuntimeException("Configuration try to read Array without componentType $value")
            // A typed array lets reflective setters accept it. Elements convert recursively, so
            // nested arrays and arrays of model objects work, and a null element throws through
            // the !! operator.
            val array = java.lang.reflect.Array.newInstance(componentType, value.size) as Array<Any?>
            for (position in value.indices) {
                array[position] = convertValue(value[position]!!, componentType)
            }
            return array
        }

        private fun convertPrimitiveArray(value: Any?, clazz: Class<*>): Any {
            value as ArrayList<Any?>
            val componentType = clazz.componentType ?: throw RuntimeException("$context try to read Array without componentType $value")
            // Elements use plain Kotlin conversions with no precision or range check, unlike
            // convertNumber: 2.9 in an int array becomes 2, and 65 in a char array becomes 'A'.
            return when (componentType.name) {
                "int" -> IntArray(value.size) { (value[it] as Number).toInt() }
                "short" -> ShortArray(value.size) { (value[it] as Number).toShort() }
                "byte" -> ByteArray(value.size) { (value[it] as Number).toByte() }
                "char" -> CharArray(value.size) { (value[it] as Number).toInt().toChar() }
                "long" -> LongArray(value.size) { (value[it] as Number).toLong() }
                "float" -> FloatArray(value.size) { (value[it] as Number).toFloat() }
                "double" -> DoubleArray(value.size) { (value[it] as Number).toDouble() }
                "boolean" -> BooleanArray(value.size) { value[it] as Boolean }
                else -> {
                    throw RuntimeException("$context can't convert native array of type: $clazz from value: $value")
                }
            }
        }

        private fun convertNumber(value: Any?, numberClass: Class<*>, rangeStart: Double = -Double.MAX_VALUE, rangeEnd: Double = Double.MAX_VALUE): Any? {
            // simpleName tells primitives from boxes: int gives "int" and Integer gives "integer".
            // Character gives "character", which no branch handles, so it throws.
            val name = numberClass.simpleName.lowercase(Locale.ENGLISH)
            // A boolean target just casts, so a non-Boolean value throws ClassCastException.
            if (name == "boolean") return value as Boolean?
            /**
             * Boolean value can't converted to a Number.
             */
            if (value is Boolean) throw IllegalArgumentException("Boolean given, but Number required")

            if (value !is Number) {
                throw IllegalArgumentException("Value is not a NumberType")
            }
            val number = when (name) {
                "int", "integer" -> value.toInt()
                "short" -> value.toShort()
                "byte" -> value.toByte()
                "char" -> value.toInt().toChar()
                "long" -> value.toLong()
                "float" -> value.toFloat()
                "double" -> value.toDouble()
                else -> throw IllegalArgumentException("$context has a not supported Type $name")
            } as Number
            // Allowed loss is 0.0001. 3.00005 to int gives 3 and is accepted, 2.5 to int gives 2
            // and is rejected, and 300 to byte gives 44, off by 256, so it is rejected. Because
            // the test is negated, NaN fails every comparison and is rejected too.
            if (!(abs(value.toDouble() - number.toDouble()) <= 0.0001)) {
                throw IllegalArgumentException("$context has a Number converting of \"$value\" to $name with to high lost of precision, lost \"${abs(value.toDouble() - number.toDouble())}\"")
            }

            // The range test uses the original value and includes both ends.
            if (value.toDouble() !in rangeStart..rangeEnd) {
                throw IllegalArgumentException("$context = \"$value\" is out of range \"$rangeStart\" - \"$rangeEnd\"")
            }

            return number
        }

        // The unchecked cast lets Enum.valueOf take a class that is only known at runtime to be an
        // enum.
        @Suppress("UNCHECKED_CAST")
        private fun <T : Enum<T>> enumValueOf(c: Class<*>, name: String): Any = java.lang.Enum.valueOf(c as Class<T>, name)
    }

    /**
     * Values without "://" are tried as resource names: first drawable, then raw, then with no
     * type. That last lookup only matches if the name carries its own type prefix, such as
     * "drawable/x". getIdentifier returns 0 when a lookup fails.
     */
    fun parseUri(value: String): Uri = if (!value.contains("://")) {
        val context = AppContextProvider.getAppContext()
        var resourceId: Int
        context.resources.run {
            resourceId = getIdentifier(value, "drawable", context.packageName)
            if (resourceId == 0) {
                resourceId = getIdentifier(value, "raw", context.packageName)
            }
            if (resourceId == 0) {
                resourceId = getIdentifier(value, null, context.packageName)
            }

            if (resourceId != 0) {
                Decoder.resourceToUri(this, resourceId)
            } else {
                // With no matching resource the text is parsed as-is, giving a URI without a
                // scheme.
                Uri.parse(value)
            }
        }
    } else {
        Uri.parse(value)
    }

    /**
     * Declared before init so it exists when init fills it; convertValue in every reader also
     * reads and extends it.
     */
    private val readers: MutableMap<Class<*>, ObjectReader<*>> = mutableMapOf()

    init {
        for (it in supportedClasses) {
            readers[it.java] = mapper.reader(it.java)
        }
    }

    fun readFrom(map: Map<String, Any?>): Configuration {
        // Configuration is in supportedClasses, so init has built this reader. Number conversion
        // errors propagate out of here unless they arise inside readRaw, while unknown keys and
        // unconvertible values are only logged.
        return readers[Configuration::class.java]!!.readObjectMap(map) as Configuration
    }
}
