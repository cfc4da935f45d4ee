package unnamed;

import android.view.View;
import android.widget.ImageView;

/** One menu row: its layout, its divider and its 1-based position. */
public class MenuRowHolder {
	private View rowLayout;
	private ImageView divider;
	private int position;

	public View getRowLayout() {
		return rowLayout;
	}

	public void setRowLayout(View rowLayout) {
		this.rowLayout = rowLayout;
	}

	public ImageView getDivider() {
		return divider;
	}

	public void setDivider(ImageView divider) {
		this.divider = divider;
	}

	public void setPosition(int position) {
		this.position = position;
	}
}
