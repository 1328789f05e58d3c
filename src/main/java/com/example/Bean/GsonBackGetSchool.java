package com.example.Bean;

import java.util.List;

/**
 * Reply to getSchoolList: per province, the schools to pick from.
 */
public class GsonBackGetSchool {
	private String result;
	private String resultNote;
	private List<ProvinceBean> schoolLists;

	public String getResult() {
		return result;
	}

	public String getResultNote() {
		return resultNote;
	}

	public List<ProvinceBean> getSchoolLists() {
		return schoolLists;
	}

	/**
	 * A province: its name shown in the picker's first column and its schools.
	 */
	public static class ProvinceBean {
		private String provinceName;
		private List<CategoryBean> schoolList;

		public List<CategoryBean> getSchoolList() {
			return schoolList;
		}

		/**
		 * The picker's wheel shows a province by this text.
		 */
		@Override
		public String toString() {
			return provinceName;
		}
	}

	/**
	 * One school; its categoryName becomes the user's school.
	 */
	public static class CategoryBean {
		private String categoryName;

		public String getCategoryName() {
			return categoryName;
		}
	}
}
