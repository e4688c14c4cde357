package demo;

/**
 * The tiny class that the label description of the GIML example creates.
 */
public class Label {
    private final String id;
    private final String text;

    public Label(String id, String text) {
        this.id = id;
        this.text = text;
    }

    @Override
    public String toString() {
        return "Label " + id + ": " + text;
    }
}
