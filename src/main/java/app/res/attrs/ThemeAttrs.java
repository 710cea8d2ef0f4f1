/*
 * Holds one fixed table of integer attribute identifiers as a public static array.
 */
package app.res.attrs;

public abstract class ThemeAttrs
{
    public static final int[] attrIds = {
        16842948, 16842987, 16842993, 2130969046, 2130969047, 2130969048, 2130969049, 2130969050,
        2130969202, 2130969498, 2130969560, 2130969570
    };
}
