/*
 * Supplies a fixed palette of color names to a RecyclerView, each row showing an oval swatch and a
 * selection mark. The constructor builds the list once. onBindViewHolder casts the holder and
 * calls bindColor, which maps the name to a drawable. A row tap reads the item at the holder's
 * current adapter position and passes its name to the listener from setOnColorSelectedListener.
 * The listener is called without a null check, so it must be set before the first tap.
 */
package notizen.bloc.notes.notas.notepad.notatnik.note.common.changeNoteColor;

import model.ColorItem;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import notizen.bloc.notes.notas.notepad.notatnik.note.R;

public class ColorAdapter extends RecyclerView.Adapter
{
	/**
	 * Filled only in the constructor, so getItemCount always returns 8.
	 */
	private ArrayList<ColorItem> colors;
	private OnColorSelectedListener listener;

	interface OnColorSelectedListener
	{
		void onColorSelected(String color);
	}

	public ColorAdapter()
	{
		colors = new ArrayList<>();
		// Array order is the order the swatches are shown.
		String[] colorNames = new String[] {
			"red", "orange", "yellow", "green", "pink", "blue", "lightBlue", "purple"
		};
		for(String colorName : colorNames)
		{
			ColorItem colorItem = new ColorItem();
			colorItem.setColor(colorName);
			colors.add(colorItem);
		}
	}

	public void bindItem(ColorAdapter.ColorViewHolder holder, int position)
	{
		holder.bindColor(position);
	}

	@Override
	public ColorAdapter.ColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_color, parent, false);
		return new ColorAdapter.ColorViewHolder(itemView);
	}

	public void setOnColorSelectedListener(OnColorSelectedListener listener)
	{
		this.listener = listener;
	}

	@Override
	public int getItemCount()
	{
		return colors.size();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
	{
		// The cast holds because onCreateViewHolder only creates ColorViewHolder instances.
		bindItem(((ColorAdapter.ColorViewHolder) holder), position);
	}

	class ColorViewHolder extends RecyclerView.ViewHolder
	{
		private ImageView colorSwatch;
		private ImageView selectedMark;

		public ColorViewHolder(View v)
		{
			super(v);
			colorSwatch = v.findViewById(R.id.imvColor);
			selectedMark = v.findViewById(R.id.imvSelected);
			v.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v)
				{
					try
					{
						// The position is read at tap time, not at bind time, so the lookup
						// follows the holder's current place in the list.
						ColorItem colorItem = colors.get(ColorViewHolder.this.getAdapterPosition());
						listener.onColorSelected(colorItem.getColor());
					}
					catch (ArrayIndexOutOfBoundsException ex)
					{}
				}
			});
		}

		private void bindColor(int position)
		{
			ColorItem colorItem = colors.get(position);
			String color = colorItem.getColor();
			// A name with no matching case leaves the ImageView's current image unchanged.
			switch (color)
			{
			case "red":
				colorSwatch.setImageResource(R.drawable.oval_red);
				break;
			case "orange":
				colorSwatch.setImageResource(R.drawable.oval_orange);
				break;
			case "yellow":
				colorSwatch.setImageResource(R.drawable.oval_yellow);
				break;
			case "green":
				colorSwatch.setImageResource(R.drawable.oval_green);
				break;
			case "pink":
				colorSwatch.setImageResource(R.drawable.oval_pink);
				break;
			case "blue":
				colorSwatch.setImageResource(R.drawable.oval_blue);
				break;
			case "lightBlue":
				colorSwatch.setImageResource(R.drawable.oval_light_blue);
				break;
			case "purple":
				colorSwatch.setImageResource(R.drawable.oval_purple);
				break;
			case "gray":
				colorSwatch.setImageResource(R.drawable.oval_gray);
				break;
			case "mint":
				colorSwatch.setImageResource(R.drawable.oval_mint);
				break;
			case "sky":
				colorSwatch.setImageResource(R.drawable.oval_sky);
				break;
			}
			// Both branches set the visibility because holders are reused across positions; GONE
			// also removes the mark from the layout.
			if(colorItem.isSelected())
				selectedMark.setVisibility(View.VISIBLE);
			else
				selectedMark.setVisibility(View.GONE);
		}
	}
}
