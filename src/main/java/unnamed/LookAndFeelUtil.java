/*
 * Switches Swing to the platform's native look and feel. If that fails, it prints the error and
 * keeps the current look and feel.
 */
package unnamed;

import javax.swing.UIManager;

/**
 * Utility class to apply native look & feel
 *
 */
public final class LookAndFeelUtil {
    /**
     * Apply native look and feel to a swing components
    */
    public static void applyNativeLookAndFeel() {
        try {
            String laf = UIManager.getSystemLookAndFeelClassName();
            
            UIManager.setLookAndFeel(laf);
            
        } catch (Exception e) {
        	
            System.out.println("Error setting native LAF: " + e);
        }
    }
}
