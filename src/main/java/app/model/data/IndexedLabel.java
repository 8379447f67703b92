/*
 * Plain pair of a numeric index and a text label.
 */
package app.model.data;

public class IndexedLabel {
    public int index;
    public String label;
}
