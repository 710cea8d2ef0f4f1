// Stand-in for Kotlin's Unit: the result of a call that completes without a value.
package values;

public final class UnitValue {

    public static final UnitValue INSTANCE = new UnitValue();

    private UnitValue() {
    }

    @Override
    public String toString() {
        return "Unit";
    }
}
