/*
 * Collects the pages of three workbench extensions into one list and finalizes each page with a
 * resolver that overrides nothing. It then prints a tree from the pages whose parent is null; a
 * child is any page whose getParent equals the parent's class name. Visibility is evaluated
 * against the static VMConfiguration.current, set from the first argument before any page is
 * created. For each DeployPage, the first check box found depth-first in its content is cleared,
 * and the content is printed again so the effect on the other options shows.
 */
import java.util.ArrayList;
import java.util.List;

import com.fenreren.microej.workbench.extension.Extension;
import com.fenreren.microej.workbench.extension.Page;
import com.fenreren.microej.workbench.extension.PagesResolver;
import com.fenreren.microej.workbench.std.launch.ext.CheckBoxOption;
import com.fenreren.microej.workbench.std.launch.ext.Group;
import com.fenreren.microej.workbench.std.launch.ext.LabelGroup;
import com.fenreren.microej.workbench.std.launch.ext.Option;
import com.fenreren.microej.workbench.std.launch.ext.PageContent;
import com.fenreren.microej.workbench.std.launch.ext.expr.VMConfiguration;

/**
 * Plays the workbench's part: takes the extensions, calls getPages(), places each page under its
 * parent, calls finalize, evaluates visibility for the VM configuration given, and prints each
 * visible page. Then, on the first check box of the deploy page, unchecks it and prints the page
 * again. The deploy page reads /deployInBSP.properties from the class path.
 * Run: java -cp "$CP[:examples/workbench/bsp]" examples/workbench/ShowPages.java [vmConfiguration]
 */
public class ShowPages {
    public static void main(String[] args) {
        // VMConfiguration.current is shared static state that every visibility evaluate call
        // reads, so it is set before any page is created.
        VMConfiguration.current = args.length > 0 ? args[0] : "default";
        List<Page> pages = new ArrayList<Page>();
        for (Extension extension : new Extension[] { new com.fenreren.kf.tool.firmwarelinker.RootExtension(),
                new com.fenreren.tool.heapDumper.RootExtension(), new com.fenreren.tools.deploy.DeployExtension() }) {
            for (Page page : extension.getPages()) pages.add(page);
        }
        PagesResolver resolver = new PagesResolver() { };
        // finalize runs on every page before the first print.
        for (Page page : pages) page.finalize(resolver);
        for (Page page : pages) {
            // Only root pages are started here, and their children follow through the recursion.
            if (page.getParent() == null) print(page, pages, "");
        }
        for (Page page : pages) {
            PageContent content = page.getContent();
            // Only pages of class DeployPage are searched for a check box.
            CheckBoxOption box = page instanceof com.fenreren.tools.deploy.DeployPage ? firstCheckBox(content) : null;
            if (box != null) {
                System.out.println("\n-- unchecking '" + box.getLabel() + "' of page " + page.getName());
                box.setSelection(false);
                print(content, "  ");
            }
        }
    }

    /**
     * A hidden page prints a marker and returns, so none of its children are printed either.
     * Children are found by scanning the whole list for each page, in list order.
     */
    static void print(Page page, List<Page> pages, String indent) {
        if (page.getVisibility() != null && !page.getVisibility().evaluate()) {
            System.out.println(indent + "[hidden on " + VMConfiguration.current + "] " + page.getName());
            return;
        }
        System.out.println(indent + "page " + page.getName()
                + (page.getDescription() != null ? " - " + page.getDescription().getText() : ""));
        print(page.getContent(), indent + "  ");
        for (Page child : pages) {
            if (page.getClass().getName().equals(child.getParent())) print(child, pages, indent + "  ");
        }
    }

    /**
     * Groups recurse two spaces deeper, and only a LabelGroup prints a line of its own. An Option
     * prints its class name, label, property=value, and "(disabled)" when disabled. Any other
     * content prints nothing.
     */
    static void print(PageContent content, String indent) {
        if (content instanceof Group) {
            if (content instanceof LabelGroup) System.out.println(indent + "group " + ((LabelGroup) content).getLabel());
            for (PageContent child : ((Group) content).getContents()) print(child, indent + "  ");
        } else if (content instanceof Option) {
            Option option = (Option) content;
            System.out.println(indent + option.getClass().getSimpleName() + " '" + option.getLabel() + "' "
                    + (option.getPropertyName() != null ? option.getPropertyName() : "") + "=" + option.getValue()
                    + (option.isEnabled() ? "" : " (disabled)"));
        }
    }

    /**
     * firstCheckBox searches depth-first in child order and returns the first check box found, or
     * null when the content holds none.
     */
    static CheckBoxOption firstCheckBox(PageContent content) {
        if (content instanceof CheckBoxOption) return (CheckBoxOption) content;
        if (content instanceof Group) {
            for (PageContent child : ((Group) content).getContents()) {
                CheckBoxOption box = firstCheckBox(child);
                if (box != null) return box;
            }
        }
        return null;
    }
}
