/*
 * Runs the sliding puzzle as two parallel lists. The number list holds 0..size-1, with the largest
 * value as the blank tile. The icon list holds the matching images. getNumberArrayList shuffles
 * until inversion parity shows the board can be solved, and getIconArrayList maps that list to
 * drawables. swapItem moves a tile only between grid neighbours, isSuccess checks for sorted
 * order, and goBack swaps without checks for undo and redo. Changing both lists through these
 * methods keeps them aligned.
 */
package com.miratia.huarongdao.entity;

import com.miratia.huarongdao.R;

import java.util.ArrayList;
import java.util.Collections;

/*
每个图标的引用id
 */
public class ArrayIcon {
    /**
     * Index n holds the image for tile value n; 25 entries cover a 5x5 board.
     */
    public static final int[] icons = {
            R.drawable.number_1, R.drawable.number_2, R.drawable.number_3,
            R.drawable.number_4, R.drawable.number_5, R.drawable.number_6,
            R.drawable.number_7, R.drawable.number_8, R.drawable.number_9,
            R.drawable.number_10, R.drawable.number_11, R.drawable.number_12,
            R.drawable.number_13, R.drawable.number_14, R.drawable.number_15,
            R.drawable.number_16, R.drawable.number_17, R.drawable.number_18,
            R.drawable.number_19, R.drawable.number_20, R.drawable.number_21,
            R.drawable.number_22, R.drawable.number_23, R.drawable.number_24,
            R.drawable.number_25
    } ;

    //求逆序对个数(不包括逆序对中有和空砖数相等的数)
    private static int getInversionCount(ArrayList<Integer> numberArrayList) {
        // Example: [1,0,3,2] with blank 3 gives one inversion, the pair (1,0); pairs involving 3
        // are skipped.
        int count = 0;
        int blankBrick = numberArrayList.size() - 1;
        for (int i = 0; i < numberArrayList.size() - 1; i++) {
            if (numberArrayList.get(i)==blankBrick){
                continue;
            }
            for (int j = i + 1; j < numberArrayList.size(); j++) {
                if (numberArrayList.get(j)!=blankBrick && numberArrayList.get(i) > numberArrayList.get(j)) {
                    count ++;
                }
            }
        }
        return count;
    }

    //判断给出的排列要能转回原来的排列初始排列是否有解
    private static boolean isSoluble(ArrayList<Integer> numberArrayList){
        //空白砖(图片数 - 1)
        int blankBrick = numberArrayList.size() - 1;

        // Assumes size is a perfect square, for example 9 gives width 3.
        int width = (int)Math.sqrt(numberArrayList.size());

        //如果宽度为奇数
        if (width % 2 != 0){
            // For odd widths, the board is solvable exactly when the inversion count is even.
            return getInversionCount(numberArrayList) % 2 == 0;
        } else {
            //获取空白砖的当前下标
            int blankPosition = -1;

            for (int i = 0; i < numberArrayList.size(); i++) {
                if (numberArrayList.get(i) == blankBrick) {
                    blankPosition = i;
                    break;
                }
            }
            if (blankPosition == -1){
                return false;
            }

            //宽度为偶数时，逆序数加空白砖所在行的奇偶性要与空白砖在最后一行时相同
            int row = blankPosition / width;
            // Example with width 4: a blank in row 3 needs an even count, and a blank in row 2
            // needs an odd one. The sum can be negative (row 0, 0 inversions gives -3 % 2 = -1),
            // but the comparison with 0 still works for either sign.
            return (row + getInversionCount(numberArrayList) - (width - 1)) % 2 == 0;

        }
    }

    //返回一个已经洗牌的集合
    public static ArrayList<Integer> getNumberArrayList(int size){
        ArrayList<Integer> numberArrayList = new ArrayList<>();

        for (int i = 0; i < size; i++){
            numberArrayList.add(i);
        }

        // Reshuffles until isSoluble accepts the order, so the loop count is random.
        do {

            //打乱数组
            Collections.shuffle(numberArrayList);

        } while (!isSoluble(numberArrayList));

        return numberArrayList;
    }


    //获得一个序列对应图片的id的集合
    public static ArrayList<Icon> getIconArrayList(ArrayList<Integer> numberArrayList){
        // Empty or null input gives null, not an empty list.
        if (numberArrayList == null || numberArrayList.isEmpty()){
            return null;
        }
        ArrayList<Icon> iconArrayList = new ArrayList<>();

        for (int i = 0; i < numberArrayList.size(); i++) {
            if (numberArrayList.get(i) == numberArrayList.size() - 1){
                Icon icon = new Icon(R.drawable.blank, "图片：空白");
                iconArrayList.add(icon);
            } else{
                // The image comes from the tile value, but the label uses the position i+1.
                Icon icon = new Icon(icons[numberArrayList.get(i)], "图片：" + (i + 1));
                iconArrayList.add(icon);
            }
        }

        return iconArrayList;
    }


    //交换两个图片的位置，如果空白砖在被交换的砖的坐标能交换，返回被交换砖的下标，若不能则返回-1
    public static int swapItem(ArrayList<Integer> numberArrayList, ArrayList<Icon> iconArrayList, int from, int to){

        //宽度
        int width = (int)Math.sqrt(iconArrayList.size());


        // The to % width check stops wrapping across rows. Example with width 3: from 2 and to 3
        // is rejected because 3 % 3 == 0.
        int fromLeftOfTo = (from == to - 1 && to % width != 0) ? 1 : 0;

        // Rejects moves where from sits in column 0. Example with width 3: to 2 and from 3 is
        // rejected.
        int fromRightOfTo = (from == to + 1 && ((to + 1) % width != 0)) ? 1 : 0;

        // Vertical neighbours need no column check; only adjacency is tested here, not which tile
        // is blank.
        int fromAboveTo = (from == to - width) ? 1 : 0;

        int fromBelowTo = (from == to + width) ? 1 : 0;


        //四种情况都没有，不能交换
        if ((fromLeftOfTo | fromRightOfTo | fromAboveTo | fromBelowTo) == 0){
            return -1;
        }
        //交换位置
        Icon move = iconArrayList.get(from);
        iconArrayList.set(from, iconArrayList.get(to));
        iconArrayList.set(to, move);

        //标记空白砖的位置改变了
        int temp = numberArrayList.get(from);
        numberArrayList.set(from, numberArrayList.get(to));
        numberArrayList.set(to, temp);

        return to;
    }


    //判断拼图是否成功一般在swapItem后调用
    public static boolean isSuccess(ArrayList<Integer> numberArrayList){
        // Requires a non-decreasing order, so the largest value (the blank) must be last. Example:
        // [0,1,2,3] passes.
        for (int i = 0; i < numberArrayList.size() - 1; i++) {
            if (numberArrayList.get(i) > numberArrayList.get(i + 1)){
                return false;
            }
        }
        return true;
    }


    //撤销一步的实现和复原一步实现
    public static void goBack(ArrayList<Integer> numberArrayList, ArrayList<Icon> iconArrayList, int from, int to){

        //交换位置
        Icon move = iconArrayList.get(from);
        iconArrayList.set(from, iconArrayList.get(to));
        iconArrayList.set(to, move);

        //标记空白砖的位置改变了
        int temp = numberArrayList.get(from);
        numberArrayList.set(from, numberArrayList.get(to));
        numberArrayList.set(to, temp);

    }
}
