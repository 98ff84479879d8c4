/*
 * Maps small integer codes to resource ids by indexing fixed arrays: gender to icon and label,
 * certification status to badge, and experience type (0 work, 1 education) to layout, titles,
 * field labels, hints and error messages. No method checks its range, so a code outside its array
 * throws ArrayIndexOutOfBoundsException.
 */
package com.telvizo.client.util;

import com.beltetor.client.ym.R;

/**
 * 
 * 资源选择器，通过状态值来选择加入图片及文字
 */
public class ResSelectUtils {
	
	/**
	 * 根据性别返回图片资源（0：未知；1：男；2：女）
	 *@return   数组中的第一个数据为默认资源图片
	 * 
	 */
		public static int getGenderRes(int gender) {  
			// Codes 0 and 1 both map to the male icon, so an unknown gender shows that icon; only
			// 2 gives the female icon.
			int[] gender_res = {R.drawable.ic_male_gender,R.drawable.ic_male_gender,R.drawable.ic_female_gender};
			return gender_res[gender];  
		}  

		/**
		 * 根据认证状态判断图片显示资源
		 *@param certification_status
		 * 			   认证状态：0：没有认证;1:已认证；2：正在认证 3；认证失败
		 * 
		 */
			public static int getCertificatedStateRes(int certification_status) {  
				int[] certification_res = {R.drawable.img_certify_nocertify,R.drawable.ic_certified, R.drawable.img_certify_doing, R.drawable.img_certify_nopass};
				// Valid codes are 0 to 3; for example, 3 gives img_certify_nopass.
				return certification_res[certification_status];  
			}   
			
			
			/**
			 * 根据性别显示标识符
			 * @param gender
			 *            标识符为：0:未知 1：男 2：女
			 */
			public static int  getGenderStringRes(int gender){
				int [] gender_string = new int[]{R.string.gender_unknown,R.string.gender_man,R.string.gender_woman};
				// Valid codes are 0 to 2, matching the order unknown, man, woman.
				return gender_string[gender];
			}
			
			/**
			 * 根据状态给定的状态，选择布局文件
			 * @param experience_code
			 *                   布局状态编码：0-工作 1-教育
			 */
			public static int getExperienceLayout(int experience_code){
				int [] experience_layout = new int[]{R.layout.ym_activity_my_work_experience,R.layout.ym_activity_education_experience};
				// Only 0 and 1 are valid in this method and in each two-element lookup below.
				return experience_layout[experience_code];
			}
			
			
			/**
			 * 根据给定的数字编码选择资源
			 * @param experience_code
			 *                   经历编码：0-工作 1-教育
			 */
			public static int getExperience(int experience_code){
				int [] experience = new int[]{R.string.work_info,R.string.education_info};
				return experience[experience_code];
			}
			
			/**
			 * 根据编码得到正确的字符串资源
			 * @param experience_company_code
			 *                   经历编码：0-工作单位 1-教育单位
			 */
			public static int getExperienceCompany(int experience_company_code){
				int [] experience = new int[]{R.string.work_company,R.string.education_school};
				return experience[experience_company_code];
			}
			
			/**
			 * 根据编码得到正确的字符串资源
			 * @param experience_department_code
			 *                   经历编码：0-所在科室 1-院系
			 */
			public static int getExperienceDepartment(int experience_department_code){
				int [] experience = new int[]{R.string.work_department,R.string.education_department};
				return experience[experience_department_code];
			}
			/**
			 * 根据编码得到正确的字符串资源
			 * @param experience_title_code
			 *                   经历编码：0-职位 1-学位
			 */
			public static int getExperienceTitle(int experience_title_code){
				int [] experience = new int[]{R.string.work_title,R.string.education_title};
				return experience[experience_title_code];
			}
			/**
			 * 根据编码得到正确的字符串资源
			 * @param experience_time_code
			 *                   经历编码：0-工作日期 1-毕业日期
			 */
			public static int getExperienceTime(int experience_time_code){
				int [] experience = new int[]{R.string.work_time,R.string.education_time};
				return experience[experience_time_code];
			}
			
			/**
			 * 根据工作或教育的编码获得正确的hint内容
			 * @param experience_code
			 *                   经历编码：0-工作 1-教育
			 */
			public static Integer[] getAddExperience(int experience_code){
				// The four ids come in the order company, department, title, time; for example, 1
				// gives education_school, education_department, education_title and
				// education_time.
				return new Integer[]{getExperienceCompany(experience_code),getExperienceDepartment(experience_code),getExperienceTitle(experience_code)
						,getExperienceTime(experience_code),};
			}
			/**
			 * 根据类型编码和错误编码添加正确的错误提示码
			 * @param add_woid_experience_error_code
			 *                   错误编码：0-单位 1-科室/院系 2-职位/学位
			 * @param experience_type
			 *                   经历编码：0-工作 1-教育
			 */
			public static int getAddWorkExperienceError(int add_woid_experience_error_code,int experience_type){
				int [][] experience_error = new int[][]{{R.string.work_company_error,R.string.work_department_error,R.string.work_title_error},{R.string.education_school_error,R.string.education_department_error,R.string.education_title_error}};
				// The first parameter indexes the inner array, so (2, 1) gives
				// education_title_error and (0, 0) gives work_company_error; valid ranges are 0 to
				// 2 and 0 to 1.
				return experience_error[experience_type][add_woid_experience_error_code];
			}
}
