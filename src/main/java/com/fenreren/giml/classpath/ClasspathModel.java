/*
 * Indexes method entries by their simple name, so entries of the same name from different types
 * share one list, and answers lookups that narrow a name to a parameter count. Each entry splits
 * its JVM descriptor once, at construction, into one descriptor per parameter and a return
 * descriptor, so the lookup filter only compares array lengths. Entries are only ever added, and
 * duplicates are kept.
 */
package com.fenreren.giml.classpath;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Model of the classpath: public instance methods indexed by their name.
 *
 */
public class ClasspathModel {

  /**
   * Maps a method name to every entry added under it, in insertion order; a name's list exists
   * only after its first add.
   */
  private final Map<String, List<InstanceMethod>> instanceMethods;

  public ClasspathModel() {
    this.instanceMethods = new HashMap<>();
  }



  public void addInstanceMethod(final String type, final String name,
      final String desc) {
    List<InstanceMethod> methodsVect = this.instanceMethods.get(name);

    // The first add for a name creates its list with room for two entries.
    if (methodsVect == null) {
      methodsVect = new ArrayList<>(2);
      this.instanceMethods.put(name, methodsVect);
    }

    final InstanceMethod m = new InstanceMethod(type, name, desc);
    // There is no duplicate check, so adding the same type, name and descriptor twice yields two
    // entries.
    methodsVect.add(m);
  }



  /**
   * An unknown name gives an empty array rather than null; otherwise entries whose parameter count
   * matches are copied in list order, e.g. with foo(I)V and foo(ILjava/lang/String;)V stored,
   * nbParameters 2 returns only the second.
   */
  public InstanceMethod[] getAllInstanceMethods(final String name,
      final int nbParameters) {
    final List<InstanceMethod> instanceMethodsSameName = this.instanceMethods
        .get(name);
    if (instanceMethodsSameName == null) {
      return new InstanceMethod[0];
    }
    final List<InstanceMethod> instanceMethodsSameNameAndNbParams = new ArrayList<>();

    for (final InstanceMethod m : instanceMethodsSameName) {
      if (m.getParameterDescriptors().length == nbParameters) {
        instanceMethodsSameNameAndNbParams.add(m);
      }
    }
    final InstanceMethod[] d = instanceMethodsSameNameAndNbParams
        .toArray(new InstanceMethod[instanceMethodsSameNameAndNbParams.size()]);
    return d;
  }




  /**
   * Information about a method: type, name, signature, nb parameters and
   * return type.
   *
   */
  public static class InstanceMethod {

    private final String type; // Internal name of the containing type
    private final String name; // Simple name of the method
    private final String desc; // JVM method descriptor
    private String[] parameterDescriptors; // Descriptor of each parameter
    private String returnDescriptors; // Descriptor of return type



    public InstanceMethod(final String type, final String name,
        final String desc) {
      this.type = type;
      this.name = name;
      this.desc = desc;
      this.initDesc(desc);
    }



    /**
     * Init parameterDescriptors and returnDescriptors from a method descriptor.
     */
    private void initDesc(final String desc) {
      // Starts at 1 to step past the opening parenthesis; the asserts only run when assertions are
      // enabled.
      int ptr = 1;
      assert desc.charAt(0) == '(';

      final int endParams = desc.indexOf(')');
      assert endParams != -1;
      final ArrayList<String> parameterDescriptorsVect = new ArrayList<>();
      // For "(I[[Ljava/lang/String;J)V" the loop yields "I", then "[[Ljava/lang/String;", then
      // "J", and stops at the closing parenthesis.
      while (ptr < endParams) {
        // Array dimensions belong to the same parameter
        int typeStart = ptr;
        while (desc.charAt(typeStart) == '[') {
          typeStart++;
        }
        final int endParam;
        switch (desc.charAt(typeStart)) {
          case 'L':
            // An object type ends at the first ';' after its 'L', so the slashes in the class name
            // are not read as separate parameters.
            endParam = desc.indexOf(';', typeStart);
            assert endParam != -1;
            break;
          default:
            endParam = typeStart; // Base type
            break;
        }
        final int nextParamPtr = endParam + 1;
        try {
          // The substring starts at ptr rather than typeStart, so leading '[' characters stay in
          // the array parameter's descriptor.
          parameterDescriptorsVect.add(desc.substring(ptr, nextParamPtr));
        } catch (final Throwable ex) {
          ex.printStackTrace();
        }
        ptr = nextParamPtr;
      }
      this.parameterDescriptors = parameterDescriptorsVect
          .toArray(new String[parameterDescriptorsVect.size()]);

      // Everything after ')' is the return descriptor, e.g. "V" or "Ljava/lang/String;".
      this.returnDescriptors = desc.substring(endParams + 1, desc.length());
    }



    public String getDesc() {
      return this.desc;
    }



    public String getName() {
      return this.name;
    }



    public String getType() {
      return this.type;
    }



    /**
     * Returns the entry's own array, so a caller that changes it changes the entry and later count
     * lookups.
     */
    public String[] getParameterDescriptors() {
      return this.parameterDescriptors;
    }



    public String getReturnDescriptors() {
      return this.returnDescriptors;
    }

  }



}
