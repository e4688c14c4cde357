package com.fenreren.giml.model.exception;

/**
 * Thrown when an element is not at its expected location in the document.
 */
public class GIMLMisplacedElementException extends GIMLModelException {
  private static final long serialVersionUID = 1L;

  public GIMLMisplacedElementException(String pMessage) {
    super(pMessage);
  }
}
