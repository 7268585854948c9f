/*
 * Replacement for the maker's eddydata.rtf.RTFEditorKit (library not available): Swing's RTF
 * editor kit.
 */
package eddydata.rtf;

public class RTFEditorKit extends javax.swing.text.rtf.RTFEditorKit {
}
