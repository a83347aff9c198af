package unnamed;

/**
 * Cycles through a set of textual options.
 * <p>
 * An option menu has a fixed label set and advances through available options
 * when activated.
 */
public final class OptionMenu extends StatefulSprite {
	private String[] labels = null;
	private TextLabel currentItem = null;
	private Font font;
	private int index = 0;
	
	/**
	 * Creates the three-choice option widget.
	 * 
	 * @param host the menu screen that owns this widget
	 * @param font the font for rendering the current choice
	 * @param interactive unused
	 */
	public OptionMenu(MenuScreen host, Font font, boolean interactive) {
		super(host, true);
		
		this.font = font;
		// There are always three slots; slots never set stay null and are skipped when cycling.
		this.labels = new String[3];
	}
	
	/**
	 * Sets the three choice labels shown when cycling.
	 * 
	 * @param firstOption first label
	 * @param secondOption second label
	 * @param thirdOption third label
	 */
	public final void setLabels(String firstOption, String secondOption, String thirdOption) {
	  this.labels[0] = firstOption;
	  this.labels[1] = secondOption;
    this.labels[2] = thirdOption;
	}
	
	/**
	 * Selects one of the labels by index.
	 * 
	 * @param i index of the label to select
	 */
	public final void select(int i) {
		this.index = i;
		// showItem must have run first, because it creates currentItem.
		this.currentItem.setText(this.labels[this.index]);
	}
	
	/**
	 * Displays the given option index centered in the widget.
	 * 
	 * @param i option index
	 */
	public final void showItem(int i) {
		this.index = i;
		
		// Every call creates and adds a new TextLabel.
		this.currentItem = new TextLabel(this.host, this.labels[this.index], this.font, 0, 3);
  	addAligned(this.currentItem, 3);
	}
	
  /**
   * Advances to the next available option, cycling only through labels that
   * have been set.
   */
  private void advanceIndex() {
    // Wraps from 2 to 0 and skips null labels. At least one label must be set, or the loop never
    // ends.
    do {
      if (this.index == 2) {
        this.index = 0;
      } else {
        this.index += 1;
      };
    } while (this.labels[this.index] == null);
	}
	
	@Override
	protected final void activate() {
		super.activate();
		
    advanceIndex();
		this.currentItem.setText(this.labels[this.index]);
	}
}
