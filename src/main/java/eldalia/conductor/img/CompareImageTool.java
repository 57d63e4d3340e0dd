package eldalia.conductor.img;

import java.awt.image.BufferedImage;
import java.util.HashMap;

/**
 * Compares two images by colour histogram only, ignoring where each colour sits in the picture.
 */
public class CompareImageTool {

	/**
	 * 统计各像素点像素颜色的个数
	 * @param bufferedImage 待统计图片
	 * @return 各像素点像素颜色的个数
	 */
	private static HashMap<Object,Double> GetRGBMap(BufferedImage bufferedImage){
		// Keys are Double values of the packed pixel int, so equal colours always hash to the same
		// key.
		HashMap<Object,Double> RGBMap = new HashMap<Object,Double>();//保存各像素点像素颜色的个数
		for(int x=0;x<bufferedImage.getWidth();x++)//逐列扫描图像像素点
		{
			for(int y=0;y<bufferedImage.getHeight();y++)
			{
				// getRGB returns packed ARGB, so pixels of the same colour with different alpha
				// are counted separately.
				double RGBValue = bufferedImage.getRGB(x, y);//提取出的像素点像素RGB值
				if(RGBMap.get(RGBValue)==null)//如果之前没有计数过
				{
					RGBMap.put(RGBValue, 1.0);//初始化该像素RGB值个数为1
				}
				else//如果之前已经计数过
				{
					Double Times = RGBMap.get(RGBValue);//得到原像素的个数
					Times++;//累加器
					RGBMap.put(RGBValue, Times);//累计该像素RGB值个数
				}
			}
		}
		return RGBMap;
	}
	/**
	 * 二次求范数并进行向量归一化
	 * @param RGBMap 图片中各像素点RGB绝对个数
	 * @return 各像素点RGB相对个数，即向量归一化后结果
	 */
	private static HashMap<Object,Double> VectorNormalizing(HashMap<Object,Double> RGBMap)
	{
		double ModulaLength = 0;
		for(Object i:RGBMap.keySet())
		{
			ModulaLength+=Math.pow(RGBMap.get(i), 2);//各元素平方和
		}
		// An image with no pixels leaves the map empty, so the divide loop below never runs.
		ModulaLength = Math.sqrt(ModulaLength);//各元素平方和开方
		for(Object i:RGBMap.keySet())//遍历各元素
		{
			double normalized = RGBMap.get(i);
			// Normalises in place and returns the same map passed in.
			normalized/=ModulaLength;//归一化
			RGBMap.put(i,normalized);//将归一化后结果写入映射集合
		}
		return RGBMap;
	}
	/**
	 * 计算图像相似性。计算过程基于向量乘法（余弦相似度）
	 * @param bufferedImage1 图片1
	 * @param bufferedImage2 图片2
	 * @return 相似度
	 */
	public static float CompareImage(BufferedImage bufferedImage1,BufferedImage bufferedImage2)
	{
		HashMap<Object,Double> RGBMap1=GetRGBMap(bufferedImage1);//图片代表映射集合
		HashMap<Object,Double> RGBMap2=GetRGBMap(bufferedImage2);//图片代表映射集合

		float Similarity = 0;//相似度

		RGBMap1 = VectorNormalizing(RGBMap1);
		RGBMap2 = VectorNormalizing(RGBMap2);

		// Colours found only in image 2 would multiply by zero, so looping over image 1's keys
		// alone gives the full dot product.
		for(Object i:RGBMap1.keySet())
		{
			double Value1;//图片1该像素点颜色相对个数
			double Value2;//图片2该像素点颜色相对个数

			//向量中某一处出现空缺
			if(RGBMap2.get(i)==null)
			{
				Value2=0;
			}
			else
			{
				Value2 = RGBMap2.get(i);
			}
			Value1 = RGBMap1.get(i);
			Similarity += Value1*Value2;
		}
		// Scaled to a percentage; e.g. 2 red and 2 blue pixels give (0.707, 0.707) and 4 red give
		// (1), so the result is about 70.7.
		return Similarity*100;
	}
}
