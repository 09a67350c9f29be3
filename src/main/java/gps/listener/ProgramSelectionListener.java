package gps.listener;

/**
 * Told when the set of checked programs changes, so the programs screen can enable or disable its
 * delete and share buttons. ProgramsActivity implements it.
 */
public interface ProgramSelectionListener {

    void updateToolbar();
}
