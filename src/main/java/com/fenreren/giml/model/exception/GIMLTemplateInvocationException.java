package com.fenreren.giml.model.exception;

/**
 * Thrown when a template has the name of an existing tag.
 */
public class GIMLTemplateInvocationException extends GIMLModelException {
  private static final long serialVersionUID = 1L;

  public GIMLTemplateInvocationException(String pMessage) {
    super(pMessage);
  }
}
