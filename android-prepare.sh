#!/usr/bin/env bash
# 构建的一步: 解开 AAR (classes.jar 进 classes, androidx.test 的进 test-classes), 再用 Debian 的 aapt 生成 R 与资源包
# 用法: android-prepare.sh <aar目录> <classes> <test-classes> <R目录> <资源包>
set -e
aars=$1 classes=$2 testclasses=$3 rdir=$4 apk=$5
mkdir -p "$classes" "$testclasses" "$rdir"
for a in "$aars"/*.aar; do
	d="$aars/x/$(basename "${a%.aar}")"
	rm -rf "$d"; mkdir -p "$d"; unzip -qo "$a" -d "$d"
	out=$classes
	case $(basename "$a") in androidx.test.*) out=$testclasses;; esac
	if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d "$out"; fi
done
aapt package -f -m --auto-add-overlay --extra-packages com.viewpagerindicator -J "$rdir" \
	-M src/main/AndroidManifest.xml -S src/main/res -S "$aars"/x/fr.avianey.*/res -A src/main/assets \
	-I /usr/share/android-framework-res/framework-res.apk -F "$apk"
