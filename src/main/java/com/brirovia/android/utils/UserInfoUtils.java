/*
 * Serializable holder for one user's account, contact, school, internship and messaging details,
 * with no logic of its own. Each private field is reached through one public getter and setter
 * that read or assign it directly, with no validation, defaults or conversion. Unset ints
 * therefore read 0, doubles 0.0, the boolean false and strings null. Several accessors are named
 * differently from the field they touch, so trace a value by field name. Java serialization stores
 * field names, not accessor names.
 */
package com.brirovia.android.utils;

import java.io.Serializable;

/**
 * 用户信息实体类
 *
 */
public class UserInfoUtils implements Serializable {
	/**
	 * Fixed at 1, so a stream written before fields are added, removed or renamed still
	 * deserializes instead of failing with a version mismatch. Added fields come back at their
	 * defaults, removed ones are skipped, and a renamed field loses its value.
	 */
	private static final long serialVersionUID = 1L;
	
		/**
		 * The SuppressWarnings annotations only silence lint; each of these fields is still read
		 * and written by the accessors below.
		 */
		@SuppressWarnings("unused")
        private int  ID;
		@SuppressWarnings("unused")
        private String  UserName;
		@SuppressWarnings("unused")
        private String  Password;
		@SuppressWarnings("unused")
        private String  Email;
		@SuppressWarnings("unused")
        private String  Phone;
	@SuppressWarnings("unused")
        private String  AddressLocation;
		@SuppressWarnings("unused")
        private String  NickName;
		@SuppressWarnings("unused")
        private int  RoleID;
         /**
          * A plain int with no range check; the class gives no meaning to particular values.
          */
         private int  Sex;
		@SuppressWarnings("unused")
        private String  StationName;// 岗位/ 职位名
		@SuppressWarnings("unused")
        private String  SchoolName;// 所在大学
		@SuppressWarnings("unused")
        private String  ProjectName;// 所教项目
		@SuppressWarnings("unused")
        private String  TeacherName;// 老师姓名
		@SuppressWarnings("unused")
        private String  RealName;// 真实姓名
		@SuppressWarnings("unused")
        private String  UserNumber;// 归属大学
		@SuppressWarnings("unused")
        private String  UserNum;// 学位证编号
		/**
		 * Start and end times are kept as raw strings, so the class neither parses nor orders
		 * them, and a start later than the end is accepted.
		 */
		@SuppressWarnings("unused")
        private String  PracticeDataTime;// 实习开始时间
		@SuppressWarnings("unused")
        private String  PracticeDataTimeend;// 实习结束时间
		/**
		 * The two coordinate components are stored apart from the CompanyAddress text and are not
		 * kept in step with it; an unset pair reads 0.0, 0.0.
		 */
		@SuppressWarnings("unused")
        private double CompanyAddress_X; // 公司地址坐标
		@SuppressWarnings("unused")
        private double CompanyAddress_Y; // 公司地址坐标
		@SuppressWarnings("unused")
        private String  CompanyAddress;// 公司地址
	@SuppressWarnings("unused")
        private String  PracticeCompany;// 公司名称
		@SuppressWarnings("unused")
		private String  SchoolTeacherName ; // 校内老师
		@SuppressWarnings("unused")
		private String EnterpriseTeacherName;// 校外老师
		@SuppressWarnings("unused")
		private int TeacherID ; 
		@SuppressWarnings("unused")
		private String ClassName; // 班级
		@SuppressWarnings("unused")
		private String PracticeClass;// 专业
        private String UserPic;
		// IM  保存用户 所在群id
		private String groupId;
		/**
		 * Exposed through isIsSendNotice, the getter name formed by prefixing is to the field
		 * name.
		 */
		private  boolean IsSendNotice;
		// 学号
		private  String  StuNumber;
        /**
         * Rating and its number are both strings set independently; nothing ties one to the other.
         */
        private String CommitteeRating;
        private String CommitteeRatingNumber;
        
        
        
		public int getID() {
			return ID;
		}
		public void setID(int iD) {
			ID = iD;
		}
		public String getUserName() {
			return UserName;
		}
		public void setUserName(String userName) {
			UserName = userName;
		}
		/**
		 * The password accessors carry a User prefix that the field lacks; the value is returned
		 * exactly as stored.
		 */
		public String getUserPassword() {
			return Password;
		}
		public void setUserPassword(String userPassword) {
			Password = userPassword;
		}
		public String getUserEmail() {
			return Email;
		}
		public void setUserEmail(String userEmail) {
			Email = userEmail;
		}
		public String getUserPhone() {
			return Phone;
		}
		public void setUserPhone(String userPhone) {
			Phone = userPhone;
		}
		public String getNickName() {
			return NickName;
		}
		public void setNickName(String userNickName) {
			NickName = userNickName;
		}
		public int getUserSex() {
			return Sex;
		}
		public void setUserSex(int userSex) {
			Sex = userSex;
		}
		
		
		/**
		 * The image URL, location, role and practice-address accessors below map to UserPic,
		 * AddressLocation, RoleID and CompanyAddress, not to fields of matching names.
		 */
		public String getUserImageUrl() {
			return UserPic;
		}
		public void setUserImageUrl(String userImageUrl) {
			UserPic = userImageUrl;
		}
		public String getUserLocation() {
			return AddressLocation;
		}
		public void setUserLocation(String userLocation) {
			AddressLocation = userLocation;
		}
		public int getUserRole() {
			return RoleID;
		}
		public void setUserRole(int userRole) {
			RoleID = userRole;
		}
		public String getUserPracticeAddress() {
			return CompanyAddress;
		}
		public void setUserPracticeAddress(String userPracticeAddress) {
			CompanyAddress = userPracticeAddress;
		}
		
		public double getUserPracticeAddress_X() {
			return CompanyAddress_X;
		}
		public void setUserPracticeAddress_X(double userPracticeAddress_X) {
			CompanyAddress_X = userPracticeAddress_X;
		}
		public double getUserPracticeAddress_Y() {
			return CompanyAddress_Y;
		}
		public void setUserPracticeAddress_Y(double userPracticeAddress_Y) {
			CompanyAddress_Y = userPracticeAddress_Y;
		}
		
		/**
		 * From here on, the class, company, job, demo, teacher and true-name accessors map to
		 * ClassName, PracticeCompany, StationName, ProjectName, TeacherName and RealName.
		 */
		public String getUserClass() {
			return ClassName;
		}
		public void setUserClass(String userClass) {
			ClassName = userClass;
		}
		public String getUserCompanyName() {
			return PracticeCompany;
		}
		public void setUserCompanyName(String userCompanyName) {
			PracticeCompany = userCompanyName;
		}
		public String getUserJobName() {
			return StationName;
		}
		public void setUserJobName(String userJobName) {
			StationName = userJobName;
		}
		public String getUserDemoName() {
			return ProjectName;
		}
		public void setUserDemoName(String userDemoName) {
			ProjectName = userDemoName;
		}
		public String getUserTechacherName() {
			return TeacherName;
		}
		public void setUserTechacherName(String userTechacherName) {
			TeacherName = userTechacherName;
		}
		public String getUserTrueName() {
			return RealName;
		}
		public void setUserTrueName(String userTrueName) {
			RealName = userTrueName;
		}
		/**
		 * getUserNumber and getUserNum back two separate fields with near-identical names; calling
		 * the wrong one silently stores the value in the other slot.
		 */
		public String getUserNumber() {
			return UserNumber;
		}
		public void setUserNumber(String userNumber) {
			UserNumber = userNumber;
		}
		public String getUserNum() {
			return UserNum;
		}
		public void setUserNum(String userNum) {
			UserNum = userNum;
		}
		public String getPracticeDataTime() {
			return PracticeDataTime;
		}
		public void setPracticeDataTime(String practiceDataTime) {
			PracticeDataTime = practiceDataTime;
		}
		
		
		public String getSchoolName() {
			return SchoolName;
		}
		public void setSchoolName(String schoolName) {
			SchoolName = schoolName;
		}
		public int getTeacherID() {
			return TeacherID;
		}
		public void setTeacherID(int teacherID) {
			TeacherID = teacherID;
		}
		public boolean isIsSendNotice() {
			return IsSendNotice;
		}
		public void setIsSendNotice(boolean isSendNotice) {
			IsSendNotice = isSendNotice;
		}
		/**
		 * groupId is the only field assigned through this., because its parameter has the same
		 * name; without this. the assignment would hit the parameter.
		 */
		public String getGroupId() {
			return groupId;
		}
		public void setGroupId(String groupId) {
			this.groupId = groupId;
		}
		public String getEnterpriseTeacherName() {
			return EnterpriseTeacherName;
		}
		public void setEnterpriseTeacherName(String enterpriseTeacherName) {
			EnterpriseTeacherName = enterpriseTeacherName;
		}
		public String getSchoolTeacherName() {
			return SchoolTeacherName;
		}
		public void setSchoolTeacherName(String schoolTeacherName) {
			SchoolTeacherName = schoolTeacherName;
		}
		
		public String getPracticeClass() {
			return PracticeClass;
		}
		public void setPracticeClass(String practiceClass) {
			PracticeClass = practiceClass;
		}
		public String getPracticeDataTimeend() {
			return PracticeDataTimeend;
		}
		public void setPracticeDataTimeend(String practiceDataTimeend) {
			PracticeDataTimeend = practiceDataTimeend;
		}
		public String getCommitteeRatingNumber() {
			return CommitteeRatingNumber;
		}
		public void setCommitteeRatingNumber(String committeeRatingNumber) {
			CommitteeRatingNumber = committeeRatingNumber;
		}
		
		public String getStuNumber() {
			return StuNumber;
		}
		public void setStuNumber(String stuNumber) {
			StuNumber = stuNumber;
		}
		public String getCommitteeRating() {
			return CommitteeRating;
		}
		public void setCommitteeRating(String committeeRating) {
			CommitteeRating = committeeRating;
		}
}
