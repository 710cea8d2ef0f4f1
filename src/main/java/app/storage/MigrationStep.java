/*
 * Holds one migration SQL statement, with steps sorted by version and then by order within a
 * version.
 */
package app.storage;

public final class MigrationStep implements Comparable {
    public final String name;
    public final int order;
    public final String sql;
    public final int version;

    public MigrationStep(int version, int order, String name, String sql) {
        this.version = version;
        this.order = order;
        this.name = name;
        this.sql = sql;
    }

    @Override
    public final int compareTo(Object obj) {
        MigrationStep migrationStep = (MigrationStep) obj;
        int i = this.version - migrationStep.version;
        // For two steps with version 2 and orders 1 and 3, the result is -2, so order 1 sorts
        // first.
        return i == 0 ? this.order - migrationStep.order : i;
    }
}
