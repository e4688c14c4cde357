# A small feature, assembled for 32-bit RISC-V (little-endian, RELA) and 32-bit PowerPC
# (big-endian, RELA), with the relocation types of each target written below as 1 and 3:
#   sed 's/, 1,/, R_RISCV_32,/; s/, 3,/, R_RISCV_RELATIVE,/' feature.s | riscv64-linux-gnu-as -march=rv32i -mabi=ilp32 -o feature-rv32.o
#   sed 's/, 1,/, R_PPC_ADDR32,/; s/, 3,/, R_PPC_ADDR16,/' feature.s | powerpc-linux-gnu-as -a32 -o feature-ppc.o
# and, with debug sections, for the ELF stripper:
#   sed 's/, 1,/, R_RISCV_32,/; s/, 3,/, R_RISCV_RELATIVE,/' feature.s | riscv64-linux-gnu-as -g --debug-prefix-map="$PWD"=. -march=rv32i -mabi=ilp32 -o feature-debug-rv32.o
# It has a function, the four symbols the kernel looks up, words patched by relocations of type 1
# (absolute: symbol + addend) and type 3 (offset from the types header merged with the
# addend, in a word whose bits already cover the offset), and a .bss block.
	.text
	.globl run
run:
	nop
	.data
	.align 2
	.globl _java_header_types_start
_java_header_types_start:
	.long 0x11111111
type_entry:
	.long 0x22222222
	.globl _java_features_start
_java_features_start:
	.long 0
	.reloc _java_features_start, 1, _java_header_types_start+8
absolute:
	.long 0
	.reloc absolute, 1, counter+4
relative:
	.long 0x5a5a00ff
	.reloc relative, 3, type_entry+0x5a5a00
	.globl _java_signature_start
	.type _java_signature_start, @object
	.size _java_signature_start, 4
_java_signature_start:
	.ascii "FEAT"
	.globl _java_kernel_signature_start
	.type _java_kernel_signature_start, @object
	.size _java_kernel_signature_start, 4
_java_kernel_signature_start:
	.ascii "KERN"
	.bss
	.align 3
	.globl counter
counter:
	.space 16
