/*
 * A cell value that exposes its content as an int array through getCharacter.
 */
package jp.co.renrinia.forex1.basic.swing;

public interface ICharacterCell {

    public int[] getCharacter();
}
