/*
 * Plain holder for a news channel's name, fixed flag, id, type and index, read and changed through
 * getters and setters; no JSON binding is declared on it.
 */
package app.galtero.bmw.bean;

// 新闻频道实体
public class NewsChannel {
	// 频道名称
	private String mName;

	// 是否是固定存在的栏目，固定存在的不能删除
	private boolean mFixed;

	private String mId;
	private String mType;
	private int mIndex;

	/**
	 * Sets only the name; the flag stays false, id and type stay null, and index stays 0 until the
	 * setters run.
	 */
	public NewsChannel(String name) {
		mName = name;
	}

	/**
	 * Sets name and flag; id and type stay null and index stays 0.
	 */
	public NewsChannel(String name, boolean fixed) {
		mName = name;
		mFixed = fixed;
	}

	public NewsChannel(String name, boolean fixed, String id, String type, int index) {
		mName = name;
		mFixed = fixed;
		mId = id;
		mType = type;
		mIndex = index;
	}

	public String getId() {
		return mId;
	}

	public void setId(String id) {
		mId = id;
	}

	public String getType() {
		return mType;
	}

	public void setType(String type) {
		mType = type;
	}

	public int getIndex() {
		return mIndex;
	}

	public void setIndex(int index) {
		mIndex = index;
	}

	public boolean isFixed() {
		return mFixed;
	}

	public void setFixed(boolean isFixed) {
		mFixed = isFixed;
	}

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		mName = name;
	}
}
