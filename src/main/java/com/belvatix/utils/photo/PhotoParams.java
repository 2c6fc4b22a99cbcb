package com.belvatix.utils.photo;

/**
 * PhotoUtils的取图参数
 */
public class PhotoParams {
	/** 选取图片后是否裁剪 */
	public boolean crop = true;
	/** 裁剪后输出图片的边长(像素)，-1 为按原图大小输出 */
	public int outputSize = -1;
	/** 裁剪结果的文件名，保存在应用缓存目录 */
	public String outputName = "photo_crop.jpg";
}
